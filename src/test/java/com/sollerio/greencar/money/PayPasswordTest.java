/*
 * Covers the withdraw password from the account screen: setting a first one, changing it after the
 * old one is checked, and resetting a forgotten one after an SMS code. Whether passwordRow() lands
 * on the set screen or on the change/forgot menu depends on whether Money.payPassword seeded a
 * password first. Every path ends in setNew, which checks the backend's pay_password.
 */
package com.sollerio.greencar.money;

import android.app.Activity;
import android.content.Intent;

import com.jungly.gridpasswordview.GridPasswordView;
import com.sollerio.greencar.App;
import com.sollerio.greencar.Backend;
import com.sollerio.greencar.R;
import com.sollerio.greencar.activity.mine.set.AccountSafeActivity;
import com.sollerio.greencar.activity.mine.set.ForgetPassActivity;
import com.sollerio.greencar.activity.mine.set.withdrawl.WithDrawlPassActivity;
import com.sollerio.greencar.activity.mine.set.withdrawl.WithDrawlPassAuthActivity;
import com.sollerio.greencar.bean.LoginUserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class PayPasswordTest {

    /** The account screen's withdraw password row: setting one, or the change / forgot menu. */
    private static Activity passwordRow() {
        App.login();
        Activity safe = App.open(new Intent(RuntimeEnvironment.getApplication(), AccountSafeActivity.class));
        App.click(safe, R.id.withdrawl_pass_llt);
        // With no password the row opens WithDrawlPassActivity directly; with one, it opens the
        // menu that the later tests click through.
        return App.next(safe);
    }

    private static void enter(Activity activity, String password) {
        ((GridPasswordView) activity.findViewById(R.id.gridpassview)).setPassword(password);
    }

    /** Sets a new password on the set screen: entered twice, then submitted. */
    private static void setNew(Activity set, String password) {
        assertEquals(WithDrawlPassActivity.class, set.getClass());
        // The same grid view takes the password twice, once for each step of the set screen,
        // before submit.
        enter(set, password);
        enter(set, password);
        App.click(set, R.id.submit_btn);
        App.waitForToast("设置成功");
        assertEquals(password, Money.user().get("pay_password").getAsString());
    }

    @Test
    public void aFirstPasswordIsSet() {
        Activity set = passwordRow();
        setNew(set, "135790");
        // The app holds a non-empty withdraw_password locally, while the backend keeps the masked
        // ****** next to the plain pay_password.
        assertFalse(LoginUserBean.getInstance().getWithdraw_password().isEmpty());
        assertEquals("******", Money.user().get("withdraw_password").getAsString());
    }

    @Test
    public void aPasswordChangesAfterTheOldOneIsChecked() {
        Money.payPassword("112233");
        Activity menu = passwordRow();
        App.click(menu, R.id.change_withdrawl_pass_llt);
        Activity check = App.next(menu);
        assertEquals(WithDrawlPassAuthActivity.class, check.getClass());
        // A wrong old password is refused and the check screen stays open, so the right one is
        // entered on that same screen.
        enter(check, "000000");
        App.click(check, R.id.submit_btn);
        App.waitForToast("提现密码错误");
        enter(check, "112233");
        App.click(check, R.id.submit_btn);
        App.waitForToast("验证成功");
        setNew(App.next(check), "246802");
    }

    @Test
    public void aForgottenPasswordIsSetAfterAnSmsCode() {
        Money.payPassword("112233");
        Activity menu = passwordRow();
        App.click(menu, R.id.forget_withdrawl_pass_llt);
        Activity forgot = App.next(menu);
        assertEquals(ForgetPassActivity.class, forgot.getClass());
        App.type(forgot, R.id.load_bind_phone_phone, "13800000001");
        App.click(forgot, R.id.load_get_verfy);
        App.waitForToast("操作成功");
        // The code is read from the backend's record for that phone number, so no SMS has to be
        // received.
        App.type(forgot, R.id.verfy_edit, Backend.server.smsCode("13800000001"));
        App.click(forgot, R.id.submit_btn);
        App.waitForToast("验证成功，请重新设置");
        setNew(App.next(forgot), "975310");
    }
}
