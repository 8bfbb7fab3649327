/*
 * Gesture unlock screen. It shows the saved user's avatar, watches the pattern view through
 * RxJava, and posts the saved phone number and each completed pattern to Login/gesture_login. On
 * success it sets RESULT_OK, posts a ClickForgetGPwdEvent of type 1, which a registered
 * StartActivity turns into opening the main screen, and finishes; on error the pattern view
 * switches to WRONG. The forget link posts a default-type event, resets and saves the shared user,
 * and opens LoadByPhoneActivity with extrafor set to 1.
 */
package com.sollerio.greencar.activity.load;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.sollerio.greencar.R;
import com.sollerio.greencar.activity.base.BaseActivity;
import com.sollerio.greencar.activity.base.BaseActivitySimpleHeader;
import com.sollerio.greencar.activity.load.callback.HttpBaseBean2;
import com.sollerio.greencar.activity.load.callback.SimpleCallBack;
import com.sollerio.greencar.bean.LoginUserBean;
import com.sollerio.greencar.event.ClickForgetGPwdEvent;
import com.sollerio.greencar.http2.HttpX;
import com.sollerio.greencar.view.lockview.PatternLockView;
import com.sollerio.greencar.view.lockview.RxPatternLockView;
import com.sollerio.greencar.view.lockview.events.PatternLockCompoundEvent;
import com.sollerio.greencar.view.lockview.utils.PatternLockUtils;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import io.reactivex.functions.Consumer;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class LoadByGestureActivity extends BaseActivitySimpleHeader {

    @ViewInject(R.id.lock_view)
    private PatternLockView lockView;
    @ViewInject(R.id.heade_iv)
    private ImageView head_iv;

    @Event(R.id.load_by_pwd_tv)
    private void goForgetGesture(View view) {
        // The default type makes a registered StartActivity close without opening the main screen.
        EventBus.getDefault().post(new ClickForgetGPwdEvent());
        LoginUserBean userBean = LoginUserBean.getInstance();
        userBean.reset();
        userBean.save();
        Bundle bundle = new Bundle();
        // extrafor 1 is the key LoadByCodeActivity.goNext reads from its own intent to send the
        // user to gesture setup.
        bundle.putInt("extrafor", 1);
        goThenKill(LoadByPhoneActivity.class, bundle);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_load_by_gesture;
    }

    /**
     * Every key, including back, is consumed without calling super, so the keys cannot close this
     * screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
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

        // Stealth mode is on only when is_trajectory is exactly "0"; TextUtils.equals treats a
        // null value as not equal, so stealth stays off.
        boolean inStealthMode = TextUtils.equals("0", LoginUserBean.getInstance().getIs_trajectory());
        lockView.setInStealthMode(inStealthMode);

        String head_pic = LoginUserBean.getInstance().getHeadPic();
        // With no avatar URL, the image view keeps whatever the layout gives it.
        if (!TextUtils.isEmpty(head_pic)) {
            Picasso.with(this).load(head_pic).into(head_iv);
        }
        // Add Pattern Lock Observer (RxJava)

        RxPatternLockView.patternChanges(lockView)
                .subscribe(new Consumer<PatternLockCompoundEvent>() {
                    @Override
                    public void accept(PatternLockCompoundEvent event) throws Exception {
                        Log.e("start", "type=" + event.getEventType());

                        if (event.getEventType() == PatternLockCompoundEvent.EventType.PATTERN_STARTED) {
                            Log.e("patternChanges", "Pattern drawing started");
                        } else if (event.getEventType() == PatternLockCompoundEvent.EventType.PATTERN_PROGRESS) {
                            Log.e("patternChanges", "Pattern progress");
                        } else if (event.getEventType() == PatternLockCompoundEvent.EventType.PATTERN_COMPLETE) {
                            Log.e("patternChanges", "Pattern complete");
                            // The completed pattern is turned into a string by PatternLockUtils,
                            // and that string is sent as the gesture.
                            String password = PatternLockUtils.patternToString(lockView, event.getPattern());
                            checkGesture(password);

                        } else if (event.getEventType() == PatternLockCompoundEvent.EventType.PATTERN_CLEARED) {
                            Log.e("patternChanges", "Pattern has been cleared");
                        }
                    }
                });
    }

    private void checkGesture(String password) {
        SimpleCallBack<HttpBaseBean2> callback = new SimpleCallBack<HttpBaseBean2>(this) {
            @Override
            protected void onSuccess(HttpBaseBean2 httpBaseBean2) {
                setResult(RESULT_OK);
                ClickForgetGPwdEvent event = new ClickForgetGPwdEvent();
                event.type = 1;
                EventBus.getDefault().post(event);
                finish();
            }

            @Override
            protected boolean onError(int status, String info) {
                // The view shows the wrong state before the base handler runs, and the base
                // handler's return value is passed back unchanged.
                lockView.setViewMode(PatternLockView.PatternViewMode.WRONG);
                return super.onError(status, info);
            }
        };
        HttpX.post("Login/gesture_login")
                .params("mobile", LoginUserBean.getInstance().getTel())
                .params("gesture", password)
                .execute(callback.setShowProgress(true));
    }
}
