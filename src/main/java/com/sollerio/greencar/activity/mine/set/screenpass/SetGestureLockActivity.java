/*
 * Sets a new gesture password through a draw-twice confirmation. The first completed pattern is
 * turned into a string, kept in firstpassword, cleared from the view, and the hint asks for it
 * again. Each later completed pattern is compared with that first one. A mismatch switches the
 * view to WRONG mode, and a match posts it to My/setGesture. On status 1 the cached is_password
 * becomes "1", is saved, and the page closes. The forget link opens ForgetPassActivity with the
 * gesture type and closes this page.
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
import com.sollerio.greencar.activity.mine.set.ForgetPassActivity;
import com.sollerio.greencar.bean.HttpBaseBean;
import com.sollerio.greencar.bean.LoginUserBean;
import com.sollerio.greencar.http2.HttpX;
import com.sollerio.greencar.http2.callback.SimpleCommonCallback;
import com.sollerio.greencar.view.lockview.PatternLockView;
import com.sollerio.greencar.view.lockview.RxPatternLockView;
import com.sollerio.greencar.view.lockview.events.PatternLockCompoundEvent;
import com.sollerio.greencar.view.lockview.utils.PatternLockUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.functions.Consumer;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 设置手势密码页
 */
public class SetGestureLockActivity extends BaseActivitySimpleHeader {
    @ViewInject(R.id.lock_view)
    private PatternLockView lockView;
    @ViewInject(R.id.gesture_center_hint_txt)
    private TextView gesture_center_hint_txt;
    /**
     * Starts true and is set false after the first pattern. Nothing sets it back, so after a
     * mismatch every later attempt is still compared with the first pattern.
     */
    private boolean isfirst = true;

    @ViewInject(R.id.base_back)
    private ImageView base_back;
    @ViewInject(R.id.base_title)
    private TextView base_title;

    private String firstpassword;
    private String password;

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
        // Stealth mode hides the drawn trail only when the cached value is exactly "0".
        if(TextUtils.equals("0", LoginUserBean.getInstance().getIs_trajectory())){
            lockView.setInStealthMode(true);
        }
        // Restyles the shared header with a white background and the accent color on the back icon
        // and title.
        findViewById(R.id.base_toolbar).setBackgroundResource(R.color.white);
        base_back.setColorFilter(ContextCompat.getColor(this, R.color.color4484f6));
        base_title.setTextColor(ContextCompat.getColor(this, R.color.color4484f6));
        // All logic is in the PATTERN_COMPLETE branch. The started, progress and cleared events
        // are only logged.
        RxPatternLockView.patternChanges(lockView)
                .subscribe(new Consumer<PatternLockCompoundEvent>() {
                    @Override
                    public void accept(PatternLockCompoundEvent event) throws Exception {
                        Log.e("start", "type=" + event.getEventType());
                        // 事件类型：0 开始，1 绘制中，2 完成，3 清除
                        if (event.getEventType() == PatternLockCompoundEvent.EventType.PATTERN_STARTED) {
                            Log.e("patternChanges", "Pattern drawing started");
                        } else if (event.getEventType() == PatternLockCompoundEvent.EventType.PATTERN_PROGRESS) {
                            Log.e("patternChanges", "Pattern progress");
                        } else if (event.getEventType() == PatternLockCompoundEvent.EventType.PATTERN_COMPLETE) {
                            Log.e("patternChanges", "Pattern complete");
                            // For example, draw A and it is stored with the hint changed. Then
                            // draw B and the view shows WRONG. Then draw A again and setGesture()
                            // is called with A.
                            if (!isfirst) {
                                password = PatternLockUtils.patternToString(lockView, event.getPattern());
                                // The comparison is plain string equality on the patternToString
                                // output from the same lockView, so both drawings are turned into
                                // text the same way.
                                if (!TextUtils.equals(firstpassword, password)) {
                                    gesture_center_hint_txt.setText(R.string.password_not_the_same);
                                    lockView.setViewMode(PatternLockView.PatternViewMode.WRONG);
                                } else {
                                    setGesture();
                                }
                            } else {
                                firstpassword = PatternLockUtils.patternToString(lockView, event.getPattern());
                                isfirst = false;
                                // Clears the first drawing so the confirmation starts on an empty
                                // grid.
                                lockView.clearPattern();
                                gesture_center_hint_txt.setText(R.string.please_set_gesture_again);
                            }
                        } else if (event.getEventType() == PatternLockCompoundEvent.EventType.PATTERN_CLEARED) {
                            Log.e("patternChanges", "Pattern has been cleared");
                        }
                    }
                });
    }

    @Event({R.id.forget_gesture_txt})
    private void onClick(View view) {
        Bundle bundle=new Bundle();
        // The int under the "type" key is the only data passed, and the page is closed as
        // ForgetPassActivity opens.
        bundle.putInt("type", ForgetPassActivity.GESTURELOCKTYPE);
        goThenKill(ForgetPassActivity.class,bundle);
    }

    /**
     * 设置手势密码
     */
    private void setGesture() {
        HttpX.post("My/setGesture")
                .params("gesture", password)
                .execute(new SimpleCommonCallback<String>(this) {
                    @Override
                    public void onSuccess(String t, Call call, Response response) {
                        HttpBaseBean baseBean = new Gson().fromJson(t.toString(), new TypeToken<HttpBaseBean>() {
                        }.getType());
                        if (baseBean.status == 1) {
                            showToast(R.string.set_success);
                            LoginUserBean.getInstance().setIs_password("1");
                            LoginUserBean.getInstance().save();
                            // The page closes only on success. A failed reply keeps it open, with
                            // isfirst still false and firstpassword kept.
                            finish();
                        } else {
                            showToast(baseBean.info);
                        }
                    }
                });
    }
}
