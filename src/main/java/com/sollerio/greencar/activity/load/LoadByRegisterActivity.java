/*
 * Registers a new account from a phone number, an SMS code and a password, and runs a 60-second
 * countdown on the code button. Asking for a code validates the phone and calls Login/getVerify.
 * Only on success does it start countTimer on the button, keeping the animator so onStop can
 * cancel it. The register button validates phone, code and password, posts them to Login/register
 * and closes the screen on success. Two links open CustomWebViewActivity with a title and a URL.
 */
package com.sollerio.greencar.activity.load;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.TextView;

import com.sollerio.greencar.R;
import com.sollerio.greencar.activity.CustomWebViewActivity;
import com.sollerio.greencar.activity.base.BaseActivitySimpleHeader;
import com.sollerio.greencar.activity.load.callback.HttpBaseBean2;
import com.sollerio.greencar.activity.load.callback.SimpleCallBack;
import com.sollerio.greencar.config.Config;
import com.sollerio.greencar.http2.HttpX;
import com.sollerio.greencar.http2.callback.SimpleCommonCallback;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class LoadByRegisterActivity extends BaseActivitySimpleHeader {
    /**
     * countTimer counts from this down to 0 over this many seconds times 1000 ms, so 60 gives a
     * 60000 ms animation.
     */
    public static final int SMS_CODE_VALID_SECOND = 60;


    @ViewInject(R.id.login_verfy)
    EditText verfyEt;
    @ViewInject(R.id.login_phone)
    EditText phoneEt;
    @ViewInject(R.id.load_get_verfy)
    TextView verfyGet;
    @ViewInject(R.id.register_password)
    EditText registerPassword;
    /**
     * The countdown most recently started by onVerfyGet; it stays null until the first code
     * request succeeds.
     */
    private ValueAnimator valueAnimator;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_load_register;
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
        setTitle("注册");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The button is enabled here even if no countdown ever ran, so it can be tapped again
        // after the user returns.
        verfyGet.setEnabled(true);
        stopTimeCounter();
    }


    private void stopTimeCounter() {
        // When null, no code was requested yet, and the label is left alone. Cancelling a running
        // ValueAnimator also fires onAnimationEnd, so countTimer's end listener runs first and the
        // text below then overwrites its label.
        if (valueAnimator != null) {
            valueAnimator.cancel();
            verfyGet.setText("重新获取 停止");
        }
    }


    /**
     * 获取验证码
     */
    @Event(R.id.load_get_verfy)
    private void onVerfyGet(View v) {
        // checkPhone shows its own toast on failure, so nothing is sent for an empty number or one
        // that is not 11 digits.
        if (checkPhone()) {
            SimpleCommonCallback callBack = new SimpleCallBack<HttpBaseBean2<String>>(this) {
                @Override
                protected void onSuccess(HttpBaseBean2<String> httpBaseBean2) {
                    showToast(httpBaseBean2.getInfo());
                    // The countdown starts only in onSuccess; if the request fails, the button
                    // stays enabled.
                    valueAnimator = countTimer(verfyGet);
                }
            }.setShowProgress(true);
            HttpX.get("Login/getVerify")
                    .params("mobile", phoneEt.getText().toString())
                    .params("isFindPwd", "1")
                    .execute(callBack);
        }
    }


    /**
     * 注册
     */
    @Event(R.id.login)
    private void submit(View v) {
        // checkEt checks the phone and then the code, and checkPassword runs only if both pass, so
        // one tap shows at most one validation toast.
        if (checkEt() && checkPassword()) {

            SimpleCommonCallback callBack = new SimpleCallBack<HttpBaseBean2<String>>(this) {
                @Override
                protected void onSuccess(HttpBaseBean2<String> httpBaseBean2) {
                    // Nothing from the response is used; success just closes the screen.
                    LoadByRegisterActivity.this.finish();
                }
            }.setShowProgress(true);
            HttpX.post("Login/register")
                    .params("mobile", phoneEt.getText().toString())
                    .params("verify", verfyEt.getText().toString())
                    .params("password", registerPassword.getText().toString())
                    .execute(callBack);
        }
    }

    @Event(R.id.service_agreement)
    private void privatePolicy(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("title", "示例应用隐私策略");
        bundle.putString("url", Config.PRIVATE_PLICY);
        go(CustomWebViewActivity.class, bundle);
    }

    @Event(R.id.service_agreement1)
    private void serviceAgreement(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("title", "示例应用服务协议");
        bundle.putString("url", Config.SERVICE_AGREEMENT);
        go(CustomWebViewActivity.class, bundle);
    }


    /**
     * 倒计时按钮
     */
    public static ValueAnimator countTimer(final TextView textView) {
        // The button stays disabled for the whole countdown so no second request can start, and
        // the end listener enables it again.
        textView.setEnabled(false);
        // Counts 60 down to 0 over 60000 ms, so halfway through, at 30000 ms, the value is 30.
        // Each frame shows the value plus "s", such as "59s".
        ValueAnimator valueAnimator = ValueAnimator.ofInt(SMS_CODE_VALID_SECOND, 0).setDuration(SMS_CODE_VALID_SECOND * 1000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                textView.setText(animation.getAnimatedValue() + "s");
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                textView.setText("重新获取");
                textView.setEnabled(true);
            }
        });
        // The default interpolator accelerates and then decelerates, which would make the shown
        // seconds drift from real time; linear timing keeps one step per second.
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.start();
        // Returned so the caller can keep it and cancel it later; the method touches only the
        // TextView it is given.
        return valueAnimator;
    }


    private boolean checkEt() {
        if (checkPhone()) {
            String pdStr = verfyEt.getText().toString();
            if (TextUtils.isEmpty(pdStr)) {
                showToast("验证码不能为空");
                return false;
            } else {
                // Only a minimum of four characters is checked, with no upper limit and no digit
                // check, so "abcd" passes.
                if (pdStr.length() < 4) {
                    showToast("验证码至少四位");
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    private boolean checkPhone() {
        String phoneStr = phoneEt.getText().toString();
        if (TextUtils.isEmpty(phoneStr)) {
            showToast("手机号不能为空");
            return false;
        } else {
            // The pattern must match the whole string, so exactly 11 digits are required. A
            // 10-digit number, spaces, or a "+86" prefix all fail.
            if (!phoneStr.matches("\\d{11}")) {
                showToast("手机号格式不正确");
                return false;
            }
            return true;
        }
    }

    private boolean checkPassword() {
        String passwordStr = registerPassword.getText().toString();
        if (TextUtils.isEmpty(passwordStr)) {
            showToast("密码不能为空");
            return false;
        } else {
            // Only the length is checked: at least six characters of any kind.
            if (passwordStr.length() < 6) {
                showToast("密码至少六位");
                return false;
            }
            return true;
        }
    }

}
