/*
 * Splash screen that waits 1.5 seconds, then opens the main screen if a logged-in user bean is
 * saved in shared preferences, or else the phone login screen, and finishes itself in both cases.
 * It is registered on the event bus, so a ClickForgetGPwdEvent from another screen can close it
 * before the delay ends, and an event of type 1 also opens the main screen.
 */
package com.sollerio.greencar.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sollerio.greencar.R;
import com.sollerio.greencar.WireManApp;
import com.sollerio.greencar.activity.load.LoadByPhoneActivity;
import com.sollerio.greencar.bean.LoginUserBean;
import com.sollerio.greencar.config.Constants;
import com.sollerio.greencar.event.ClickForgetGPwdEvent;
import com.sollerio.greencar.utils.SharedPreferencesUtils;
import com.drabenia.customlibrary.baseui.BaseActivity;

public class StartActivity extends BaseActivity {

    /**
     * Only labels the single delayed message, because handleMessage never reads msg.what.
     */
    private static final int GO_TO_HOME_CODE = 1;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_start;
    }

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected boolean isCustomPendingTransition() {
        return false;
    }

    @Override
    protected TransitionMode getCustomPendingTransitionType() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        // The handler uses the looper of the thread running initViewsAndEvents, so the callback
        // runs on that same thread.
        Handler handler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                // A splash that was backed out of or closed by the event bus opens nothing.
                if (isFinishing()) {
                    return false;
                }
                LoginUserBean userBean = (LoginUserBean) SharedPreferencesUtils.readObject(mContext, Constants.KEY_USER_BEAN);
                if (userBean != null) {
                    // The loaded bean is also placed in the static WireManApp.userBean field
                    // before the main screen opens.
                    WireManApp.userBean = userBean;
                    goThenKill(MainActivity.class);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean(Constants.STEP_INTO_MAIN_PAGE_ONLY, true);
                    goThenKill(LoadByPhoneActivity.class, bundle);
                }
                return false;
            }
        });
        // 1500 ms is the splash delay, and the message is never removed, so it still fires after
        // finish(), which the isFinishing check handles.
        handler.sendEmptyMessageDelayed(GO_TO_HOME_CODE, 1500);
    }

    /**
     * Called for each posted ClickForgetGPwdEvent because isBindEventBus returns true;
     * LoadByGestureActivity posts type 1 after a successful gesture login, and its forget-gesture
     * link posts the default type, which only closes this screen.
     */
    public void onEventMainThread(ClickForgetGPwdEvent event) {
        if (event.type == 1) {
            go(MainActivity.class);
        }
        // Runs for every event type, so the pending delayed message later finds the activity
        // finishing and opens nothing.
        finish();
    }

}
