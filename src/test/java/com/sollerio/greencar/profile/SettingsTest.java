/*
 * Checks each settings action: the push switch, cache size and clearing, the user agreement,
 * logout, the About screen and account safety. Each test opens settings through Profile.settings
 * and then reads the effects from shared preferences, the cache directory, the intents queued or
 * the login state.
 */
package com.sollerio.greencar.profile;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import com.sollerio.greencar.App;
import com.sollerio.greencar.R;
import com.sollerio.greencar.WireManApp;
import com.sollerio.greencar.activity.CustomWebViewActivity;
import com.sollerio.greencar.activity.load.LoadByPhoneActivity;
import com.sollerio.greencar.activity.mine.set.AboutUsActivity;
import com.sollerio.greencar.activity.mine.set.AccountSafeActivity;
import com.sollerio.greencar.activity.mine.set.BankCardActivity;
import com.sollerio.greencar.activity.mine.set.SetMainActivity;
import com.sollerio.greencar.activity.mine.set.realnameauth.RealNameAuthActviity;
import com.sollerio.greencar.activity.mine.set.screenpass.SetGesTureLockSetActivity;
import com.sollerio.greencar.activity.mine.set.withdrawl.WithDrawlPassActivity;
import com.sollerio.greencar.bean.LoginUserBean;
import com.sollerio.greencar.config.Config;
import com.sollerio.greencar.config.Constants;
import com.sollerio.greencar.service.ApkDownLoadService;
import com.sollerio.greencar.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private static boolean pushStopped() {
        // Reads the flag the push switch stores; when it has never been written this is false.
        return RuntimeEnvironment.getApplication().getSharedPreferences("jpush_standin", Context.MODE_PRIVATE)
                .getBoolean("push_stopped", false);
    }

    private static String text(Activity activity, int id) {
        // Assumes the id names a TextView in the activity's layout.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void pushIsTurnedOffAndOn() throws Exception {
        SetMainActivity settings = Profile.settings();
        // One tap stops push and a second restarts it, and the stored flag follows each tap.
        App.click(settings, R.id.notify_voice_sb);
        assertTrue(pushStopped());
        App.click(settings, R.id.notify_voice_sb);
        assertFalse(pushStopped());
    }

    @Test
    public void theCacheSizeIsShownAndTheCacheCleared() throws Exception {
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pictures/a.jpg");
        cached.getParentFile().mkdirs();
        try (RandomAccessFile file = new RandomAccessFile(cached, "rw")) {
            // 3 × 1024 × 1024 = 3,145,728 bytes, which settings must show as 3.0M.
            file.setLength(3 * 1024 * 1024);
        }
        SetMainActivity settings = Profile.settings();
        assertEquals("3.0M", text(settings, R.id.clear_cache_txt));
        App.click(settings, R.id.clean_cache_llt);
        assertEquals("0.0M", text(settings, R.id.clear_cache_txt));
        // Clearing removes the file itself, and the label then shows 0.0M.
        assertFalse(cached.exists());
    }

    @Test
    public void theUserAgreementOpens() throws Exception {
        SetMainActivity settings = Profile.settings();
        App.click(settings, R.id.user_agreement_llt);
        CustomWebViewActivity page = Profile.next(settings, CustomWebViewActivity.class);
        // The agreement page is a bundled asset passed as the url extra together with its title.
        assertEquals("file:///android_asset/driverCode.html", page.getIntent().getStringExtra("url"));
        assertEquals("用户协议", page.getIntent().getStringExtra("title"));
    }

    @Test
    public void logoutLeavesNoUserInEitherStoreAndReturnsToThePhoneLogin() throws Exception {
        SetMainActivity settings = Profile.settings();
        App.click(settings, R.id.login_out_txt);
        // Logout asks for confirmation in the dialog tagged "cancel", and only the OK button leads
        // on.
        Profile.confirm(settings, "cancel");
        Profile.next(settings, LoadByPhoneActivity.class);
        assertTrue(settings.isFinishing());
        // The user must be gone from the app's static field, from stored preferences and from
        // LoginUserBean.
        assertNull(WireManApp.userBean);
        assertNull(SharedPreferencesUtils.readObject(settings, Constants.KEY_USER_BEAN));
        assertFalse(LoginUserBean.getInstance().isLogin());
        assertNull(LoginUserBean.getInstance().getMid());
        Activity start = App.launch();
        // A fresh launch waits 1.5 s and must then lead to the phone login, since no user is
        // stored.
        App.idle(1500);
        assertEquals(LoadByPhoneActivity.class, App.next(start).getClass());
    }

    @Test
    public void aboutUsShowsTheVersionOpensItsPagesAndChecksForUpgrades() throws Exception {
        SetMainActivity settings = Profile.settings();
        App.click(settings, R.id.about_us_llt);
        AboutUsActivity about = Profile.next(settings, AboutUsActivity.class);
        assertEquals("1.0", text(about, R.id.version_name_tv));
        int[] rows = {R.id.join_us_llt, R.id.service_agreement_tv, R.id.private_policy_tv};
        // Paired with rows by index: each row must open a web page with the URL at the same
        // position.
        String[] urls = {Config.ABOUT_US_URL, Config.SERVICE_AGREEMENT, Config.PRIVATE_PLICY};
        for (int i = 0; i < rows.length; i++) {
            App.click(about, rows[i]);
            assertEquals(urls[i], Profile.next(about, CustomWebViewActivity.class).getIntent().getStringExtra("url"));
        }
        App.click(about, R.id.app_upgrade_text);
        // The upgrade button starts ApkDownLoadService rather than opening a screen.
        assertEquals(ApkDownLoadService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void accountSafetyShowsThePhoneAndOpensItsScreens() throws Exception {
        SetMainActivity settings = Profile.settings();
        App.click(settings, R.id.account_safe_set_llt);
        AccountSafeActivity safe = Profile.next(settings, AccountSafeActivity.class);
        assertEquals("138****0001", text(safe, R.id.binding_phone_txt));
        App.click(safe, R.id.gesture_lock_llt);
        // Profile.asked only reads the queued intent, so each row's screen is checked without
        // being opened.
        assertEquals(SetGesTureLockSetActivity.class.getName(), Profile.asked(safe));
        App.click(safe, R.id.withdrawl_pass_llt);
        assertEquals(WithDrawlPassActivity.class.getName(), Profile.asked(safe));
        App.click(safe, R.id.real_name_auth_llt);
        assertEquals(RealNameAuthActviity.class.getName(), Profile.asked(safe));
        App.click(safe, R.id.bank_card_llt);
        assertEquals(BankCardActivity.class.getName(), Profile.asked(safe));
    }
}
