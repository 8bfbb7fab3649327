/*
 * Checks the user's current gesture before a new one may be set. It uses the same layout as
 * SetGestureLockActivity and changes the hint text. Each completed pattern is turned into a string
 * and posted to Login/gesture_login with the cached phone number. Success shows a toast and moves
 * on to SetGestureLockActivity, closing this page. An error switches the view to WRONG mode and
 * then leaves the rest to the base callback. There is no local limit on attempts, so each
 * completed drawing sends one request.
 */
package com.sollerio.greencar.activity.mine.set.screenpass;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollerio.greencar.R;
import com.sollerio.greencar.activity.base.BaseActivity;
import com.sollerio.greencar.activity.base.BaseActivitySimpleHeader;
import com.sollerio.greencar.activity.load.callback.HttpBaseBean2;
import com.sollerio.greencar.activity.load.callback.SimpleCallBack;
import com.sollerio.greencar.activity.mine.set.ForgetPassActivity;
import com.sollerio.greencar.bean.LoginUserBean;
import com.sollerio.greencar.http2.HttpX;
import com.sollerio.greencar.view.lockview.PatternLockView;
import com.sollerio.greencar.view.lockview.RxPatternLockView;
import com.sollerio.greencar.view.lockview.events.PatternLockCompoundEvent;
import com.sollerio.greencar.view.lockview.utils.PatternLockUtils;

import io.reactivex.functions.Consumer;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 设置手势密码前的密码鉴定页面
 */
public class SetGestureLockAuthActivity extends BaseActivitySimpleHeader {

    @ViewInject(R.id.lock_view)
    private PatternLockView lockView;
    @ViewInject(R.id.gesture_center_hint_txt)
    private TextView gesture_center_hint_txt;
    @ViewInject(R.id.base_back)
    private ImageView base_back;
    @ViewInject(R.id.base_title)
    private TextView base_title;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_set_gesture_lock;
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
    protected BaseActivity.TransitionMode getCustomPendingTransitionType() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        setTitleByResid(R.string.gesture_title);
        // The trail is hidden only when the cached is_trajectory is exactly "0". This matches the
        // rule on the setting page.
        if(TextUtils.equals("0", LoginUserBean.getInstance().getIs_trajectory())){
            lockView.setInStealthMode(true);
        }
        findViewById(R.id.base_toolbar).setBackgroundResource(R.color.white);
        base_back.setColorFilter(ContextCompat.getColor(this, R.color.color4484f6));
        base_title.setTextColor(ContextCompat.getColor(this, R.color.color4484f6));
        // Replaces the layout's default hint, because the layout is shared with the page that sets
        // a new gesture.
        gesture_center_hint_txt.setText(R.string.auth_setgesture_pass);
        RxPatternLockView.patternChanges(lockView)
                .subscribe(new Consumer<PatternLockCompoundEvent>() {
                    @Override
                    public void accept(PatternLockCompoundEvent event) throws Exception {
                        Log.e("start","type="+event.getEventType());
                        // 事件类型：0 开始，1 绘制中，2 完成，3 清除
                        if (event.getEventType() == PatternLockCompoundEvent.EventType.PATTERN_STARTED) {
                            Log.e("patternChanges", "Pattern drawing started");
                        } else if (event.getEventType() == PatternLockCompoundEvent.EventType.PATTERN_PROGRESS) {
                            Log.e("patternChanges", "Pattern progress");
                        } else if (event.getEventType() == PatternLockCompoundEvent.EventType.PATTERN_COMPLETE) {
                            Log.e("patternChanges", "Pattern complete");
                            // The pattern is sent as soon as it is completed and is not cleared
                            // first. The drawing stays visible until the reply marks it WRONG or
                            // the page closes.
                            checkGesture(PatternLockUtils.patternToString(lockView, event.getPattern()));
                        } else if (event.getEventType() == PatternLockCompoundEvent.EventType.PATTERN_CLEARED) {
                            Log.e("patternChanges", "Pattern has been cleared");
                        }
                    }
                });
    }

    @Event({R.id.forget_gesture_txt})
    private void onClick(View view) {
        Bundle bundle=new Bundle();
        bundle.putInt("type", ForgetPassActivity.GESTURELOCKTYPE);
        goThenKill(ForgetPassActivity.class,bundle);
    }

    /**
     * 校验当前手势密码是否正确
     */
    private void checkGesture(String password) {
        // Unlike the other pages here, which read status from the reply themselves, this one
        // relies on SimpleCallBack to decide whether onSuccess or onError runs.
        SimpleCallBack<HttpBaseBean2>callBack=new SimpleCallBack<HttpBaseBean2>(this) {
            @Override
            protected void onSuccess(HttpBaseBean2 httpBaseBean2) {
                showToast(R.string.auth_pass_success);
                // Going on to SetGestureLockActivity closes this page, so going back does not
                // return to the verification step.
                goThenKill(SetGestureLockActivity.class);
            }

            @Override
            protected boolean onError(int code, String msg) {
                lockView.setViewMode(PatternLockView.PatternViewMode.WRONG);
                // Keeps the base class's error handling and return value and only adds the WRONG
                // highlight on the grid.
                return super.onError(code, msg);
            }
        };
        HttpX.post("Login/gesture_login")
                .params("mobile", LoginUserBean.getInstance().getTel())
                .params("gesture", password)
                .execute(callBack.setShowProgress(true));
    }
}
