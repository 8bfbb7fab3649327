/*
 * Runs a verification-code check for a user who has forgotten a withdrawal or gesture-lock
 * password. The user enters an 11-digit phone number and asks for a code, which starts a 60-second
 * countdown on the request button. The user then enters the code and submits it to the server. On
 * success the screen opens the matching password-setup activity, chosen by the "type" extra. The
 * countdown animator is kept in a field so that onStop can cancel it.
 */
package com.sollerio.greencar.activity.mine.set;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sollerio.greencar.R;
import com.sollerio.greencar.activity.base.BaseActivitySimpleHeader;
import com.sollerio.greencar.activity.load.callback.HttpBaseBean2;
import com.sollerio.greencar.activity.load.callback.SimpleCallBack;
import com.sollerio.greencar.activity.mine.set.screenpass.SetGestureLockActivity;
import com.sollerio.greencar.activity.mine.set.withdrawl.WithDrawlPassActivity;
import com.sollerio.greencar.bean.HttpBaseBean;
import com.sollerio.greencar.http2.HttpX;
import com.sollerio.greencar.http2.callback.SimpleCommonCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class ForgetPassActivity extends BaseActivitySimpleHeader {

    @ViewInject(R.id.load_bind_phone_phone)
    private EditText load_bind_phone_phone;
    @ViewInject(R.id.load_get_verfy)
    private TextView load_get_verfy;
    @ViewInject(R.id.verfy_edit)
    private EditText verfy_edit;
    @ViewInject(R.id.submit_btn)
    private TextView submit_btn;

    private ValueAnimator valueAnimator;

    public static final int WITHDRAWLPASSTYPE = 85;
    public static final int GESTURELOCKTYPE = 86;
    /**
     * Read from the "type" extra, with 0 when it is absent; only WITHDRAWLPASSTYPE routes to the
     * withdrawal screen after verification, so 0, GESTURELOCKTYPE and any other value lead to
     * gesture-lock setup.
     */
    private int type;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_load_bind_phone;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        type = extras.getInt("type", 0);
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
        setTitleByResid(R.string.auth_body);
        submit_btn.setText(R.string.submit);
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enables submit as soon as both fields are non-empty; format rules are only
                // enforced by checkEt when the button is pressed.
                submit_btn.setEnabled(iscanSubmit());
            }
        };
        load_bind_phone_phone.addTextChangedListener(textWatcher);
        verfy_edit.addTextChangedListener(textWatcher);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling a ValueAnimator also fires onAnimationEnd, which restores the button text;
        // re-enabling here makes the request button usable again even when no countdown was
        // running.
        load_get_verfy.setEnabled(true);
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
    }

    @Event(value = {R.id.submit_btn, R.id.load_get_verfy})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                if (checkEt()) {
                    checkverify();
                }
                break;
            case R.id.load_get_verfy:
                if (checkPhone()) {
                    // The countdown starts only after the server accepts the request, so a failed
                    // request leaves the button enabled for another try.
                    SimpleCallBack<HttpBaseBean2> simpleCommonCallback = new SimpleCallBack<HttpBaseBean2>(
                            this) {
                        @Override
                        protected void onSuccess(HttpBaseBean2 bean) {
                            showToast(bean.getInfo());
                            valueAnimator = countTimer(load_get_verfy);
                        }
                    };
                    simpleCommonCallback.setShowProgress(true);
                    // Asks the server to send a code to the entered number, with the isFindPwd
                    // flag set to "2".
                    HttpX.get("Login/getVerify")
                            .params("mobile", load_bind_phone_phone.getText()
                                    .toString())
                            .params("isFindPwd", "2").execute(simpleCommonCallback);
                }
                break;
        }
    }

    /**
     * Sends the phone number and code to the server and parses the raw response string into
     * HttpBaseBean; status 1 counts as success, and any other status shows the server's info
     * message and keeps the user on this screen.
     */
    private void checkverify() {
        HttpX.get("Login/checkCode")
                .params("mobile", load_bind_phone_phone.getText().toString())
                .params("code", verfy_edit.getText().toString()).
                execute(new SimpleCommonCallback<String>(this) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        HttpBaseBean bean = new Gson().fromJson(s.toString(), new TypeToken<HttpBaseBean>() {
                        }.getType());
                        if (bean.status == 1) {
                            showToast(R.string.auth_forget_success);
                            if (type == WITHDRAWLPASSTYPE)
                                goThenKill(WithDrawlPassActivity.class);
                            else
                                goThenKill(SetGestureLockActivity.class);
                        } else {
                            showToast(bean.info);
                        }
                    }
                });
    }

    /**
     * Validates the phone number first, then requires a code of at least four characters, so "123"
     * is rejected and "1234" passes; each failure shows its own toast.
     */
    private boolean checkEt() {
        boolean flag = false;
        if (checkPhone()) {
            String code = verfy_edit.getText().toString();
            if (TextUtils.isEmpty(code)) {
                showToast("验证码不能为空");
            } else if (code.length() < 4) {
                showToast("验证码至少四位");
            } else {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Disables the button and counts down 60 seconds before the code can be requested again.
     */
    public static ValueAnimator countTimer(final TextView verfyGet) {
        verfyGet.setEnabled(false);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(60, 0).setDuration(60 * 1000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                verfyGet.setText(animation.getAnimatedValue() + "s");
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Runs on natural completion and on cancel, so both paths restore the retry label
                // and enable the button.
                verfyGet.setText("重新获取");
                verfyGet.setEnabled(true);
            }
        });
        valueAnimator.start();
        return valueAnimator;
    }


    /**
     * matches() must fit the whole string, so exactly eleven digits pass; a ten-digit entry or one
     * containing a space or "+" gets the format toast.
     */
    private boolean checkPhone() {
        boolean flag = false;
        String phoneStr = load_bind_phone_phone.getText().toString();
        if (TextUtils.isEmpty(phoneStr)) {
            showToast("手机号不能为空");
        } else if (!phoneStr.matches("\\d{11}")) {
            showToast("手机号格式不正确");
        } else {
            flag = true;
        }
        return flag;
    }

    private boolean iscanSubmit() {
        return !TextUtils.isEmpty(load_bind_phone_phone.getText().toString()) &&
                !TextUtils.isEmpty(verfy_edit.getText().toString());
    }
}
