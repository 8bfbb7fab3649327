/*
 * Robolectric tests of the gesture lock. They cover setting a pattern by drawing it twice,
 * changing it after drawing the old one correctly, and setting it again after an SMS code. They
 * also cover the trail and on/off switches and the unlock screen shown when the app comes back to
 * the foreground. Patterns are strings of dot indices drawn on the PatternLockView through
 * App.draw. The tests check the hint text, the toasts, the user record with id 1 on the backend,
 * LoginUserBean and the isopengestrue preference. leaveAndComeBack drives ForegroundCallbacks by
 * hand with a zero lock time, and unlockShown empties the started-activity queue to see whether
 * LoadByGestureActivity was opened.
 */
package com.sollerio.greencar.profile;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.drabenia.customlibrary.utils.SPUtils;
import com.google.gson.JsonObject;
import com.sollerio.greencar.App;
import com.sollerio.greencar.Backend;
import com.sollerio.greencar.R;
import com.sollerio.greencar.activity.load.LoadByGestureActivity;
import com.sollerio.greencar.activity.mine.set.ForgetPassActivity;
import com.sollerio.greencar.activity.mine.set.SetMainActivity;
import com.sollerio.greencar.activity.mine.set.screenpass.SetGesTureLockSetActivity;
import com.sollerio.greencar.activity.mine.set.screenpass.SetGestureLockActivity;
import com.sollerio.greencar.activity.mine.set.screenpass.SetGestureLockAuthActivity;
import com.sollerio.greencar.bean.LoginUserBean;
import com.sollerio.greencar.life.ForegroundCallbacks;
import com.sollerio.greencar.view.lockview.PatternLockView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GestureTest {

    private static JsonObject user() {
        return Backend.server.find("users", "id", "1");
    }

    private static void draw(Activity screen, String dots) {
        App.draw((PatternLockView) screen.findViewById(R.id.lock_view), dots);
    }

    private static String hint(Activity screen) {
        return ((TextView) screen.findViewById(R.id.gesture_center_hint_txt)).getText().toString();
    }

    /** The gesture settings, opened from the settings of a user who has a gesture. */
    private static SetGesTureLockSetActivity gestureSettings() throws InterruptedException {
        SetMainActivity settings = Profile.settings();
        App.click(settings, R.id.gesture_lock_llt);
        // The sample user already has a gesture here, so the settings row opens the gesture
        // settings, not the first-time setting screen that the first test reaches with is_password
        // 0.
        return Profile.next(settings, SetGesTureLockSetActivity.class);
    }

    /** A new gesture drawn twice on the setting screen, saved by the server. */
    private static void setNew(SetGestureLockActivity set, String dots) {
        draw(set, dots);
        // The first drawing only asks for the pattern again; the second, if it matches, is saved.
        assertEquals("请再次绘制手势密码", hint(set));
        draw(set, dots);
        App.waitForToast("设置成功");
        assertTrue(set.isFinishing());
        assertEquals(dots, user().get("gesture").getAsString());
        // The login bean is set to is_password 1 along with the server record.
        assertEquals("1", LoginUserBean.getInstance().getIs_password());
    }

    @Test
    public void aGestureIsSetByDrawingItTwiceAlike() throws Exception {
        user().addProperty("is_password", "0");
        SetMainActivity settings = Profile.settings();
        App.click(settings, R.id.gesture_lock_llt);
        SetGestureLockActivity set = Profile.next(settings, SetGestureLockActivity.class);
        draw(set, "03678");
        // A second drawing that differs, 0367 against 03678, gets the mismatch hint. The next
        // 03678 then completes the pair, so the first drawing is kept after a mismatch.
        draw(set, "0367");
        assertEquals("两次输入的密码不一致", hint(set));
        draw(set, "03678");
        App.waitForToast("设置成功");
        assertEquals("03678", user().get("gesture").getAsString());
        assertEquals("1", user().get("is_password").getAsString());
    }

    @Test
    public void theTrailIsHiddenAndTheLockTurnedOn() throws Exception {
        SetGesTureLockSetActivity gesture = gestureSettings();
        // The trail switch sets is_trajectory to 0 both on the server and in LoginUserBean; the
        // open switch is checked through shared preferences.
        App.click(gesture, R.id.set_isshow_gesture_sb);
        App.waitForToast("设置成功");
        assertEquals("0", user().get("is_trajectory").getAsString());
        assertEquals("0", LoginUserBean.getInstance().getIs_trajectory());
        App.click(gesture, R.id.set_isopen_gesture_sb);
        assertTrue((Boolean) SPUtils.get(gesture, "isopengestrue", false));
    }

    @Test
    public void theGestureIsChangedOnlyAfterTheOldOneIsDrawnRight() throws Exception {
        SetGesTureLockSetActivity gesture = gestureSettings();
        App.click(gesture, R.id.set_gesture_lock_llt);
        SetGestureLockAuthActivity auth = Profile.next(gesture, SetGestureLockAuthActivity.class);
        // The stored gesture is 0124, so drawing 0125 is refused: the screen stays open and the
        // lock view is put in WRONG mode.
        draw(auth, "0125");
        App.waitForToast("手势密码错误");
        assertFalse(auth.isFinishing());
        assertEquals(PatternLockView.PatternViewMode.WRONG, ((PatternLockView) auth.findViewById(R.id.lock_view)).getViewMode());

        draw(auth, "0124");
        App.waitForToast("验证成功");
        setNew(Profile.next(auth, SetGestureLockActivity.class), "2587");
    }

    @Test
    public void aForgottenGestureIsSetAgainAfterAnSmsCode() throws Exception {
        SetGesTureLockSetActivity gesture = gestureSettings();
        App.click(gesture, R.id.set_gesture_lock_llt);
        SetGestureLockAuthActivity auth = Profile.next(gesture, SetGestureLockAuthActivity.class);
        App.click(auth, R.id.forget_gesture_txt);
        ForgetPassActivity forget = Profile.next(auth, ForgetPassActivity.class);
        // The code is read from the backend's record of sent SMS once it exists.
        App.type(forget, R.id.load_bind_phone_phone, "13800000001");
        App.click(forget, R.id.load_get_verfy);
        App.waitFor("the code", () -> Backend.server.smsCode("13800000001") != null);
        App.type(forget, R.id.verfy_edit, Backend.server.smsCode("13800000001"));
        App.click(forget, R.id.submit_btn);
        App.waitForToast("验证成功，请重新设置");
        setNew(Profile.next(forget, SetGestureLockActivity.class), "4578");
    }

    /** Home is pressed on the screen and the app comes back after the lock time. */
    private static void leaveAndComeBack(Activity screen) throws InterruptedException {
        ForegroundCallbacks life = ForegroundCallbacks.get();
        // With a lock time of 0, the 200 ms spent away is long enough to need unlocking. The lock
        // time is put back to 20 afterwards.
        life.setLockTime(0);
        life.onActivityPaused(screen);
        int stopped = 0;
        // onActivityStopped is called until the callbacks report background, and the calls are
        // counted so the same number of starts brings the app back.
        for (; life.isForeground(); stopped++) {
            life.onActivityStopped(screen);
        }
        Thread.sleep(200);
        for (int i = 0; i < stopped; i++) {
            life.onActivityStarted(screen);
        }
        life.onActivityResumed(screen);
        life.setLockTime(20);
        App.idle(0);
    }

    /** Whether the app opened the unlock screen since last asked. */
    private static boolean unlockShown() {
        boolean shown = false;
        // Each getNextStartedActivity call takes one intent off the queue, so this loop empties it
        // and the next call sees only later starts.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            shown |= intent.getComponent() != null && intent.getComponent().getClassName().equals(LoadByGestureActivity.class.getName());
        }
        return shown;
    }

    @Test
    public void aLockThatIsOffNeverShowsTheUnlockScreen() throws Exception {
        SetGesTureLockSetActivity gesture = gestureSettings();
        App.click(gesture, R.id.set_isopen_gesture_sb);
        // Emptying the queue first drops the activities started while getting to this screen.
        unlockShown();
        leaveAndComeBack(gesture);
        assertTrue(unlockShown());

        // A second click turns the lock off. Reading with a default of true makes sure the false
        // comes from the stored value.
        App.click(gesture, R.id.set_isopen_gesture_sb);
        assertFalse((Boolean) SPUtils.get(gesture, "isopengestrue", true));
        leaveAndComeBack(gesture);
        assertFalse(unlockShown());
    }
}
