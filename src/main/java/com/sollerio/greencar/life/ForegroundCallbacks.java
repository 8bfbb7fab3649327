/*
 * Tracks whether the app is visible by counting started and stopped activities, and tells
 * listeners when the app returns after a long enough time in background. A single instance is
 * registered with the Application through init or get. When the count drops to zero,
 * onActivityStopped marks the app as background and schedules a Timer task that sets isTimerArrive
 * after lockTime seconds. onActivityResumed marks foreground and cancels the timer. It then posts
 * onBecameForeground to listeners if the timer had fired, or if the top activity at the last pause
 * was LoadByGestureActivity. The load flag swallows one such notification.
 */
package com.sollerio.greencar.life;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import org.xutils.common.util.LogUtil;

public class ForegroundCallbacks implements Application.ActivityLifecycleCallbacks{
    /**
     * Delay for the Handler post in showGeture; 0 still defers listener calls until after the
     * current resume callback returns.
     */
    public static final long CHECK_DELAY = 0;
    public static final String TAG = ForegroundCallbacks.class.getName();
    /**
     * Process-wide singleton, created and registered with the Application only by init.
     */
    private static ForegroundCallbacks instance;
    /**
     * Number of started but not yet stopped activities; zero means no activity of the app is
     * visible.
     */
    private int countActivity = 0;
    /**
     * Top activity class name captured in onActivityPaused and read in onActivityResumed when
     * returning from background.
     */
    private String myCurrentClassName;

    public interface Listener {
        void onBecameForeground();
        void onBecameBackground();
    }

    /**
     * A second call returns the existing instance without registering again, so each lifecycle
     * event reaches this object once.
     */
    public static ForegroundCallbacks init(Application application){
        if (instance == null) {
            instance = new ForegroundCallbacks();
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public static ForegroundCallbacks get(Application application){
        if (instance == null) {
            init(application);
        }
        return instance;
    }

    /**
     * Falls back to the context's application context and throws if that is not an Application.
     */
    public static ForegroundCallbacks get(Context ctx){
        if (instance == null) {
            Context appContext = ctx.getApplicationContext();
            if (!(appContext instanceof Application)) {
                throw new IllegalStateException(
                        "Foreground is not initialised and " +
                                "cannot obtain the Application object");
            }
            init((Application)appContext);
        }
        return instance;
    }

    /**
     * Works only after one of the parameterised init/get methods has created the instance.
     */
    public static ForegroundCallbacks get() {
        if (instance == null) {
            throw new IllegalStateException(
                    "Foreground is not initialised - invoke " +
                            "at least once with parameterised init/get");
        }
        return instance;
    }

    private Timer mTimer = null;
    private TimerTask mTimerTask  = null;
    /**
     * Seconds in background before a return counts as timed out; startTimer multiplies by 1000, so
     * 20 gives a 20000 ms delay.
     */
    private int lockTime = 20;

    private boolean foreground = true;
    private boolean paused = true;
    /**
     * When true, the next posted foreground notification is skipped and the flag reset, so each
     * set skips exactly one notification.
     */
    private boolean load = false;

    /**
     * A Handler built with no Looper binds to the thread that creates the singleton, and listeners
     * run on that thread.
     */
    private Handler handler = new Handler();
    public void setLoad(boolean load) {
        this.load = load;
    }


    /**
     * A copy-on-write list lets listeners add or remove themselves while being notified without a
     * ConcurrentModificationException.
     */
    private List<Listener> listeners = new CopyOnWriteArrayList<Listener>();

    public boolean isForeground() {
        return foreground;
    }

    public boolean isBackground() {
        return !foreground;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public synchronized void onActivityResumed(Activity activity) {
        LogUtil.i("onActivityResumed + paused = "+ paused + " foreground = "+ foreground);
        paused = false;
        boolean wasBackground = !foreground;
        boolean isForegroundAfterTimer = false;
        if (!foreground && isTimerArrive) {//后台超过锁定时间后回到前台
            isForegroundAfterTimer = true;
        }
        // Cleared on every resume so an expiry from an earlier absence cannot trigger a later
        // return.
        isTimerArrive = false;
        foreground = true;

        if (check != null)
            handler.removeCallbacks(check);

        // Cancels a pending lock timer, so a return within lockTime never sets isTimerArrive.
        stopTimer();

        if (wasBackground) {
            LogUtil.e( "went foreground");
            // Returning onto the gesture screen itself notifies listeners even when lockTime has
            // not elapsed.
            if(myCurrentClassName.contains("LoadByGestureActivity")){
                showGeture();
            }else if(isForegroundAfterTimer){
                showGeture();
            }
        } else {
            LogUtil.e( "still foreground");
        }
    }

    private void showGeture(){
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (load) {
                    load = false;
                } else {
                    for (Listener l : listeners) {
                        try {
                            l.onBecameForeground();
                        } catch (Exception exc) {
                            LogUtil.e("Listener threw exception!", exc);
                        }
                    }
                }
            }
        }, CHECK_DELAY);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        LogUtil.i("onActivityPaused + paused = "+ paused + " foreground = "+ foreground);
        myCurrentClassName = topClassName(activity);
        log("onActivityPaused() called with: currentClassName = [" + myCurrentClassName + "]");
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }


    @Override
    public void onActivityStarted(Activity activity) {
        countActivity++;
        LogUtil.i("onActivityStarted + paused = "+ paused + " foreground = "+ foreground);

    }

    @Override
    public void onActivityStopped(Activity activity) {
        countActivity--;
        // The last visible activity stopped. stopTimer runs first because a cancelled or already
        // scheduled Timer or task cannot be scheduled again; startTimer then builds fresh ones.
        if (countActivity <= 0) {
            foreground = false;
            stopTimer();
            startTimer();
        }
        LogUtil.i("onActivityStopped + paused = "+ paused + " foreground = "+ foreground);
        String   currentClassName = topClassName(activity);
        log("onActivityStopped() called with: currentClassName = [" + currentClassName + "]");
        // A stopped top activity whose name contains "camera" in any case sets load, so coming
        // back from a camera screen skips one foreground notification.
        if (currentClassName.toLowerCase().contains("camera")) {
            load = true;
        }
    }


    /**
     * The top activity of the top task, or this activity when no task is reported.
     */
    private String topClassName(Activity activity) {
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty()) {
            return activity.getClass().getName();
        }
        return tasks.get(0).topActivity.getClassName();
    }

    private void log(String message){
        Log.d(getClass().getSimpleName(), message);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    public int getLockTime() {
        return lockTime;
    }

    public void setLockTime(int lockTime) {
        this.lockTime = lockTime;
    }

    private void startTimer() {
        if (mTimer == null) {
            mTimer = new Timer();
        }
        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer thread, not the main thread. A return to the foreground
                    // that came first keeps the flag cleared.
                    synchronized (ForegroundCallbacks.this) {
                        if (!foreground) {
                            isTimerArrive = true;
                        }
                    }
                    LogUtil.i("isTimerArrive");
                }
            };
        }

        if(mTimer != null && mTimerTask != null )
            mTimer.schedule(mTimerTask, lockTime*1000);
    }

    /**
     * Timer.cancel ends the timer thread; both references are nulled so the next startTimer
     * creates new objects.
     */
    private void stopTimer(){
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }
    /**
     * Written by the timer task on the Timer thread and read and cleared in onActivityResumed,
     * both under this instance's lock.
     */
    private boolean isTimerArrive = false;
    private Runnable check;
}
