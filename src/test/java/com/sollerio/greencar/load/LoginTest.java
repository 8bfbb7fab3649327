/*
 * Robolectric scenarios for signing in: password, SMS code, password reset, registration, binding
 * a phone to a third-party account, gesture setup, and the gesture unlock shown when the app
 * returns after the lock time. Each test drives real activities and checks both the screens and
 * the rows of the in-process Backend.server, whose SMS log supplies the codes typed in. The seeded
 * account TEL starts with gesture 0124, as the refusal and unlock tests show. Session state is
 * read from LoginUserBean and WireManApp.userBean.
 */
package com.sollerio.greencar.load;

import android.app.Activity;
import android.content.Intent;

import com.drabenia.customlibrary.utils.SPUtils;
import com.google.gson.JsonObject;
import com.sollerio.greencar.App;
import com.sollerio.greencar.Backend;
import com.sollerio.greencar.R;
import com.sollerio.greencar.Screens;
import com.sollerio.greencar.WireManApp;
import com.sollerio.greencar.activity.CustomWebViewActivity;
import com.sollerio.greencar.activity.MainActivity;
import com.sollerio.greencar.activity.load.LoadBindPhoneActivity;
import com.sollerio.greencar.activity.load.LoadByGestureActivity;
import com.sollerio.greencar.activity.load.LoadByPhoneActivity;
import com.sollerio.greencar.activity.load.LoadSetGestureActivity;
import com.sollerio.greencar.activity.load.ModifyPwdActivity;
import com.sollerio.greencar.bean.LoginUserBean;
import com.sollerio.greencar.config.Config;
import com.sollerio.greencar.life.ForegroundCallbacks;
import com.sollerio.greencar.messages.Messages;
import com.sollerio.greencar.view.lockview.PatternLockView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * The seeded account most tests sign in with; its server row is found by this phone.
     */
    private static final String TEL = "13800000001";

    /**
     * The start screen moves on by itself after a delay, so the app is idled 1500 ms before taking
     * the screen it opened.
     */
    private static Activity phoneLogin() {
        Activity start = App.launch();
        App.idle(1500);
        return App.next(start);
    }

    /** Asks for an SMS code on the screen and types the one the server logged. */
    private static void enterCode(Activity screen, int phoneId, int codeId, String tel) {
        App.type(screen, phoneId, tel);
        App.click(screen, R.id.load_get_verfy);
        // The code is not there at once, so the test waits until the server has logged one for
        // this phone before typing it.
        App.waitFor("SMS code", () -> Backend.server.smsCode(tel) != null);
        App.type(screen, codeId, Backend.server.smsCode(tel));
    }

    @Test
    public void passwordLoginStoresTheSessionAndTheNextStartOpensMain() {
        Activity login = phoneLogin();
        App.type(login, R.id.login_phone, TEL);
        App.type(login, R.id.login_password, "123456");
        App.click(login, R.id.login);
        assertEquals(MainActivity.class, App.waitForNext(login).getClass());
        assertTrue(LoginUserBean.getInstance().isLogin());
        // The session keeps the same sign the server stores for the user.
        assertEquals(Backend.server.find("users", "tel", TEL).get("sign").getAsString(),
                WireManApp.userBean.getSign());

        // Clearing the in-memory bean before relaunching shows the login is kept beyond it, since
        // the start screen still goes to main.
        WireManApp.userBean = null;
        Activity again = App.launch();
        App.idle(1500);
        assertEquals(MainActivity.class, App.next(again).getClass());
    }

    @Test
    public void wrongPasswordOrCodeIsRefusedWithTheServersMessage() {
        Activity login = phoneLogin();
        App.type(login, R.id.login_phone, TEL);
        App.type(login, R.id.login_password, "654321");
        App.click(login, R.id.login);
        App.waitForToast("账号或密码错误");

        App.click(login, R.id.login_by_code);
        Activity code = App.next(login);
        enterCode(code, R.id.login_phone, R.id.login_verfy, TEL);
        // The fetched code is overwritten with a wrong one, so the request is valid but the code
        // mismatched; after the refusal userBean stays null.
        App.type(code, R.id.login_verfy, "00000");
        App.click(code, R.id.load_submit);
        App.waitForToast("验证码错误");
        assertNull(WireManApp.userBean);
    }

    @Test
    public void smsCodeLogin() {
        Activity login = phoneLogin();
        App.click(login, R.id.login_by_code);
        Activity code = App.next(login);
        enterCode(code, R.id.login_phone, R.id.login_verfy, TEL);
        App.click(code, R.id.load_submit);
        assertEquals(MainActivity.class, App.waitForNext(code).getClass());
        assertTrue(LoginUserBean.getInstance().isLogin());
        // After a code login the app-wide bean and LoginUserBean.getInstance() are equal.
        assertEquals(WireManApp.userBean, LoginUserBean.getInstance());
    }

    @Test
    public void forgottenPasswordIsResetAndOnlyTheNewOneLogsIn() {
        Activity login = phoneLogin();
        App.click(login, R.id.forget_pwd);
        Activity code = App.next(login);
        enterCode(code, R.id.login_phone, R.id.login_verfy, TEL);
        App.click(code, R.id.load_submit);
        Activity modify = App.waitForNext(code);
        assertEquals(ModifyPwdActivity.class, modify.getClass());
        App.type(modify, R.id.modify_password, "abcdef");
        App.type(modify, R.id.modify_second_pwd, "abcdef");
        App.click(modify, R.id.login);
        // The form finishing marks the reset as done; from then on the old password fails and only
        // the new one signs in.
        App.waitFor("reset", modify::isFinishing);

        App.type(login, R.id.login_phone, TEL);
        App.type(login, R.id.login_password, "123456");
        App.click(login, R.id.login);
        App.waitForToast("账号或密码错误");
        App.type(login, R.id.login_password, "abcdef");
        App.click(login, R.id.login);
        App.waitFor("login", () -> LoginUserBean.getInstance().isLogin());
    }

    @Test
    public void registerANewPhone() {
        Activity login = phoneLogin();
        App.click(login, R.id.register);
        Activity register = App.next(login);
        int[] links = {R.id.service_agreement, R.id.service_agreement1};
        String[] urls = {Config.PRIVATE_PLICY, Config.SERVICE_AGREEMENT};
        String[] titles = {"隐私策略", "服务协议"};
        // The arrays pair up by index: each link must open a web page with its title, its
        // configured URL and a body heading for that title.
        for (int i = 0; i < links.length; i++) {
            App.click(register, links[i]);
            CustomWebViewActivity page = App.next(register);
            assertTrue(Screens.texts(page).contains("示例应用" + titles[i]));
            assertEquals(urls[i], Messages.loadedUrl(page));
            assertTrue(Messages.fetch(urls[i]).contains("<h3>" + titles[i] + "</h3>"));
        }
        enterCode(register, R.id.login_phone, R.id.login_verfy, "13900000009");
        App.type(register, R.id.register_password, "12345");
        App.click(register, R.id.login);
        // The five-character password is refused locally, so the toast is checked at once without
        // waiting, and no user exists yet.
        assertTrue(ShadowToast.showedToast("密码至少六位"));
        assertNull(Backend.server.find("users", "tel", "13900000009"));
        App.type(register, R.id.register_password, "secret1");
        App.click(register, R.id.login);
        App.waitFor("register", register::isFinishing);
        assertEquals("secret1", Backend.server.find("users", "tel", "13900000009").get("password").getAsString());
    }

    @Test
    public void bindAPhoneToAThirdPartyAccount() {
        // The type extra names the column: "wx_openid" ends up as bind_wx_openid on the user found
        // by phone.
        Activity bind = App.open(new Intent(RuntimeEnvironment.getApplication(), LoadBindPhoneActivity.class)
                .putExtra("type", "wx_openid").putExtra("openid", "o-123"));
        enterCode(bind, R.id.load_bind_phone_phone, R.id.verfy_edit, TEL);
        App.click(bind, R.id.submit_btn);
        App.waitFor("bind", bind::isFinishing);
        assertEquals("o-123", Backend.server.find("users", "tel", TEL).get("bind_wx_openid").getAsString());
    }

    @Test
    public void setAGestureTwice() {
        App.login();
        Activity set = App.open(new Intent(RuntimeEnvironment.getApplication(), LoadSetGestureActivity.class));
        PatternLockView lock = set.findViewById(R.id.lock_view);
        App.draw(lock, "3678");
        // The second draw confirms the first; only then does the gesture reach the server and main
        // open.
        App.draw(lock, "3678");
        assertEquals(MainActivity.class, App.waitForNext(set).getClass());
        assertEquals("3678", Backend.server.find("users", "tel", TEL).get("gesture").getAsString());
        // The session's is_password becomes "1" once the gesture is set.
        assertEquals("1", LoginUserBean.getInstance().getIs_password());
    }

    @Test
    public void anUnsignedCallIsRefused() {
        // There is no App.login here, so the call carries no session; the server refuses it and
        // the seeded gesture 0124 stays.
        Activity set = App.open(new Intent(RuntimeEnvironment.getApplication(), LoadSetGestureActivity.class));
        PatternLockView lock = set.findViewById(R.id.lock_view);
        App.draw(lock, "3678");
        App.draw(lock, "3678");
        App.waitForToast("登录已失效，请重新登录");
        assertEquals("0124", Backend.server.find("users", "tel", TEL).get("gesture").getAsString());
    }

    /** Comes back to the foreground after the lock time: the unlock screen shows. */
    private static Activity returnAfterLockTime() throws InterruptedException {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // With a lock time of 1 and 1200 ms spent stopped, the return counts as coming after the
        // lock time.
        ForegroundCallbacks.get().setLockTime(1);
        main.pause().stop();
        Thread.sleep(1200);
        main.start().resume();
        App.idle(0);
        Intent unlock = App.startedFromApp(LoadByGestureActivity.class);
        assertNotNull("no unlock screen", unlock);
        return App.open(unlock);
    }

    @Test
    public void unlockWithTheGestureWhenTheLockIsOn() throws Exception {
        App.login();
        // The isopengestrue preference turns the lock on; the last test leaves it unset and gets
        // no unlock screen.
        SPUtils.put(RuntimeEnvironment.getApplication(), "isopengestrue", true);
        Activity unlock = returnAfterLockTime();
        PatternLockView lock = unlock.findViewById(R.id.lock_view);
        App.draw(lock, "0125");
        // A wrong pattern keeps the screen open; the seeded 0124 finishes it.
        App.waitForToast("手势密码错误");
        assertFalse(unlock.isFinishing());
        App.draw(lock, "0124");
        App.waitFor("unlock", unlock::isFinishing);
    }

    @Test
    public void forgottenGestureLogsOutAndGoesToThePhoneLogin() throws Exception {
        App.login();
        SPUtils.put(RuntimeEnvironment.getApplication(), "isopengestrue", true);
        Activity unlock = returnAfterLockTime();
        App.click(unlock, R.id.load_by_pwd_tv);
        Activity login = App.next(unlock);
        assertEquals(LoadByPhoneActivity.class, login.getClass());
        // The login screen gets extrafor 1, and the session is already cleared before anything is
        // typed.
        assertEquals(1, login.getIntent().getIntExtra("extrafor", 0));
        assertFalse(LoginUserBean.getInstance().isLogin());
        assertNull(WireManApp.userBean);
        App.type(login, R.id.login_phone, TEL);
        App.type(login, R.id.login_password, "123456");
        App.click(login, R.id.login);
        // passing over the permission request the screen may have started first
        App.waitFor("gesture setup", () -> {
            // Each call takes the next started intent off Robolectric's queue, so polling moves
            // past earlier intents until the gesture setup appears.
            Intent next = shadowOf(login).getNextStartedActivity();
            return next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(LoadSetGestureActivity.class.getName());
        });
    }

    @Test
    public void aLockThatIsOffNeverShowsTheUnlockScreen() throws Exception {
        App.login();
        // Same steps as returnAfterLockTime but without turning the lock on, so no unlock screen
        // may start.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ForegroundCallbacks.get().setLockTime(1);
        main.pause().stop();
        Thread.sleep(1200);
        main.start().resume();
        App.idle(0);
        assertNull(App.startedFromApp(LoadByGestureActivity.class));
    }
}
