/*
 * Phone-binding screen for a third-party login. The user enters a phone number and requests an SMS
 * code through GET Login/getVerify, which starts a countdown on the get-code button, then sends
 * the phone, the code and the third-party id to Login/bind. The intent extras "type" and "openid"
 * give that id's parameter name and value. The caller gets RESULT_OK after a successful bind, or
 * RESULT_CANCELED once the user confirms cancelling from the back key or the title-bar button.
 */
package com.sollerio.greencar.activity.load;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sollerio.greencar.R;
import com.sollerio.greencar.activity.base.BaseActivity;
import com.sollerio.greencar.activity.base.BaseActivitySimpleHeader;
import com.sollerio.greencar.activity.load.callback.HttpBaseBean2;
import com.sollerio.greencar.activity.load.callback.SimpleCallBack;
import com.sollerio.greencar.http2.HttpX;
import com.sollerio.greencar.http2.callback.SimpleCommonCallback;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 第三方登录时绑定手机号
 */
public class LoadBindPhoneActivity extends BaseActivitySimpleHeader {

    @ViewInject(R.id.load_bind_phone_phone)
    EditText phoneEt;
    @ViewInject(R.id.verfy_edit)
    EditText verfyEt;
    @ViewInject(R.id.load_get_verfy)
    TextView verfyGet;
    @ViewInject(R.id.submit_btn)
    Button submitBtn;
    /**
     * Holds the countdown of the latest successful code request so onStop can cancel it; it stays
     * null until the first one.
     */
    private ValueAnimator valueAnimator;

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

    }

    @Override
    protected boolean isCustomPendingTransition() {
        return false;
    }

    @Override
    protected TransitionMode getCustomPendingTransitionType() {
        return null;
    }

    /**
     * Only afterTextChanged acts, so the submit button is re-checked after every edit to either
     * field.
     */
    private class EditTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            checkEnable();
        }
    }

    /**
     * The submit button is enabled while both the code and the phone fields hold text.
     */
    private void checkEnable() {
        String pdStr = verfyEt.getText().toString();
        String phoneStr = phoneEt.getText().toString();
        if (!TextUtils.isEmpty(pdStr) && !TextUtils.isEmpty(phoneStr)) {
            submitBtn.setEnabled(true);
        } else {
            submitBtn.setEnabled(false);
        }
    }

    @Override
    protected void initViewsAndEvents() {
        setTitle("绑定手机");
        // One watcher instance serves both fields, since checkEnable reads both fields each time.
        EditTextWatcher watcher = new EditTextWatcher();
        phoneEt.addTextChangedListener(watcher);
        verfyEt.addTextChangedListener(watcher);
    }

    private boolean checkPhone() {
        String phoneStr = phoneEt.getText().toString();
        if (TextUtils.isEmpty(phoneStr)) {
            showToast("手机号不能为空");
        } else if (!phoneStr.matches("\\d{11}")) {
            showToast("手机号格式不正确");
        } else {
            return true;
        }
        return false;
    }


    @Event(R.id.load_get_verfy)
    private void onVerfyGet(View view) {
        if (checkPhone()) {
            // The countdown starts only in onSuccess, so a failed request leaves the get-code
            // button enabled for another try.
            SimpleCommonCallback callback = new SimpleCallBack<HttpBaseBean2>(this) {
                @Override
                protected void onSuccess(HttpBaseBean2 httpBaseBean) {
                    showToast(httpBaseBean.getInfo());
                    valueAnimator = countTimer(verfyGet);
                }
            }.setShowProgress(true);
            HttpX.get("Login/getVerify")
                    .params("mobile", phoneEt.getText().toString())
                    .execute(callback);
        }
    }

    /**
     * Counts from SMS_CODE_VALID_SECOND (60) down to 0 over a fixed 60000 ms with a linear
     * interpolator, so the label steps about once a second, as in "42s". The duration does not
     * follow the constant, so changing the constant changes the step length. The button stays
     * disabled until the animation ends, and it ends on cancel too, which resets the label and
     * enables the button.
     */
    public static ValueAnimator countTimer(final TextView verfyGet) {
        verfyGet.setEnabled(false);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(LoadByCodeActivity.SMS_CODE_VALID_SECOND, 0).setDuration(60 * 1000);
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
                verfyGet.setText("重新获取");
                verfyGet.setEnabled(true);
            }
        });
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.start();
        return valueAnimator;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling triggers the end listener, which also resets the label, so the countdown
        // cannot resume and the button is usable when the screen returns.
        verfyGet.setEnabled(true);
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
    }

    @Event(R.id.submit_btn)
    private void onBindSubmit(View view) {
        SimpleCommonCallback callback = new SimpleCallBack<HttpBaseBean2>(this) {
            @Override
            protected void onSuccess(HttpBaseBean2 httpBaseBean) {
                setResult(RESULT_OK);
                finish();
            }
        }.setShowProgress(true);
        HttpX.post("Login/bind")
                .params("mobile", phoneEt.getText().toString())
                .params("verify", verfyEt.getText().toString())
                .params(getIntent().getStringExtra("type"), getIntent().getStringExtra("openid"))
                .execute(callback);
    }

    @Override
    protected void onTitleRightClick() {
        doBack();
    }

    /**
     * The back key is consumed and shows the confirm dialog, so this screen never closes directly
     * from back.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            doBack();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * The dialog has only a confirm button; dismissing it any other way leaves the screen open
     * with no result set.
     */
    private void doBack() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认取消注册");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        builder.create().show();
    }

}
