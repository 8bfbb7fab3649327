package com.sollerio.greencar;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import android.view.View;
import android.widget.TextView;

import com.sollerio.greencar.activity.load.LoadByPhoneActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as a person would: starts its launcher activity from the manifest and follows
 * the screens it opens.
 */
public class App {

    public static Activity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        assertNotNull("no launcher activity", info);
        return open(main.setClassName(info.activityInfo.packageName, info.activityInfo.name));
    }

    /**
     * Opens the activity that an intent names, as the system would.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> clazz = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(clazz, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Opens the screen that the activity started last; fails when it started none.
     */
    public static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " opened no screen", intent);
        return open(intent);
    }

    public static void idle(long millis) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Runs the main looper until the condition holds, while the app's requests go to the
     * stand-in backend and come back.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static long lastClick;

    /**
     * Clicks as a person would: xUtils drops a click that comes within 300 ms of the last one.
     */
    public static void click(View view) {
        long wait = lastClick + 350 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        lastClick = System.currentTimeMillis();
        view.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    public static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /**
     * Waits until the app shows this toast.
     */
    public static void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    /**
     * Waits until the activity opens another screen, and opens it.
     */
    public static <T extends Activity> T waitForNext(Activity from) {
        waitFor(from.getClass().getSimpleName() + " to open a screen",
                () -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from);
    }

    /**
     * Logs in through the phone login screen, as the user would before the job under test.
     */
    public static void login(String tel, String password) {
        ActivityController<LoadByPhoneActivity> controller = Robolectric.buildActivity(LoadByPhoneActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoadByPhoneActivity.class)).setup();
        Activity login = controller.get();
        type(login, R.id.login_phone, tel);
        type(login, R.id.login_password, password);
        click(login, R.id.login);
        waitFor("login", login::isFinishing);
        controller.pause().stop().destroy();
    }

    /**
     * Logs in the sample user of stubs/server/data/users.json.
     */
    public static void login() {
        login("13800000001", "123456");
    }

    /**
     * Whether the app (through its Application context) started this activity since last asked;
     * other started intents, such as permission requests, are passed over.
     */
    public static Intent startedFromApp(Class<? extends Activity> clazz) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(clazz.getName())) {
                return intent;
            }
        }
        return null;
    }

    /**
     * Draws a pattern through the dots, numbered 0-8 row by row, as a finger would.
     */
    public static void draw(com.sollerio.greencar.view.lockview.PatternLockView view, String dots) {
        long now = android.os.SystemClock.uptimeMillis();
        float x = 0;
        float y = 0;
        for (int i = 0; i < dots.length(); i++) {
            int dot = dots.charAt(i) - '0';
            x = view.getWidth() / 3f * (dot % 3 + 0.5f);
            y = view.getHeight() / 3f * (dot / 3 + 0.5f);
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, i == 0
                    ? android.view.MotionEvent.ACTION_DOWN : android.view.MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, x, y, 0));
        idle(0);
    }

    /**
     * Counts LocationSuccessEvent as the screens waiting on it receive it.
     */
    public static class Fixes {
        public int count;

        public void onEventMainThread(com.sollerio.greencar.event.LocationSuccessEvent event) {
            count++;
        }
    }
}
