/*
 * SMS-code screen with two flows chosen by the "type" extra. With "checkCode" it checks the code
 * through Login/checkCode, then replaces itself with ModifyPwdActivity and passes the phone
 * number. With any other type it logs in through Login/login: the response data is merged into a
 * JSON object together with mid, time and sign from the response's base block, turned into a
 * LoginUserBean, marked as logged in and saved. The lock settings then go to ForegroundCallbacks
 * before the screen moves to gesture setup or to the main screen. A code request validates the
 * phone first and starts the same countdown that LoadBindPhoneActivity uses.
 */
package com.sollerio.greencar.activity.load;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sollerio.greencar.R;
import com.sollerio.greencar.activity.MainActivity;
import com.sollerio.greencar.activity.base.BaseActivity;
import com.sollerio.greencar.activity.base.BaseActivitySimpleHeader;
import com.sollerio.greencar.activity.load.callback.HttpBaseBean2;
import com.sollerio.greencar.activity.load.callback.SimpleCallBack;
import com.sollerio.greencar.bean.LoginUserBean;
import com.sollerio.greencar.config.Config;
import com.sollerio.greencar.http2.HttpX;
import com.sollerio.greencar.http2.callback.SimpleCommonCallback;
import com.sollerio.greencar.life.ForegroundCallbacks;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class LoadByCodeActivity extends BaseActivitySimpleHeader {

    /**
     * Start value of the countdown in both countTimer methods, the other being in
     * LoadBindPhoneActivity.
     */
    public static final int SMS_CODE_VALID_SECOND = 60;
    @ViewInject(R.id.login_phone)
    EditText phoneEt;
    @ViewInject(R.id.login_verfy)
    EditText verfyEt;
    @ViewInject(R.id.load_get_verfy)
    TextView verfyGet;
    @ViewInject(R.id.load_submit)
    Button loadSubmit;
    /**
     * Read in getBundleExtras; both initViewsAndEvents and submit call equals on it, so the
     * launching bundle must contain "type".
     */
    private String type;
    private ValueAnimator valueAnimator;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_login_by_code;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        type = extras.getString("type");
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
        if (type.equals("checkCode")) {
            setTitle("忘记密码");
            loadSubmit.setText("下一步");
        } else {
            setTitle("验证码登陆");
            loadSubmit.setText("登陆");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The button is enabled first; if a countdown exists, stopTimeCounter then overwrites the
        // label.
        verfyGet.setEnabled(true);
        stopTimeCounter();
    }

    /**
     * cancel() runs the end listener, which sets "重新获取" and enables the button, then this line
     * replaces that label. The field is never cleared after its first assignment, so every later
     * onStop sets this label, even when the countdown had already finished.
     */
    private void stopTimeCounter() {
        if (valueAnimator != null) {
            valueAnimator.cancel();
            verfyGet.setText("重新获取 停止");
        }
    }

    @Event(R.id.load_get_verfy)
    private void onVerfyGet(View view) {
        if (checkPhone()) {
            SimpleCommonCallback callback = new SimpleCallBack<HttpBaseBean2<String>>(this) {
                @Override
                protected void onSuccess(HttpBaseBean2<String> httpBaseBean) {
                    showToast(httpBaseBean.getInfo());
                    valueAnimator = countTimer(verfyGet);
                }
            }.setShowProgress(true);
            // "isFindPwd" is sent as "1" for both flows, whatever the type.
            HttpX.get(Config.URL_GET_SMS_CODE)
                    .params("mobile", phoneEt.getText().toString())
                    .params("isFindPwd", "1")
                    .execute(callback);
        }
    }

    @Event(R.id.load_submit)
    private void submit(View view) {

        // Both flows need an eleven-digit phone and a code of at least four characters before any
        // request is made.
        if (checkEt()) {
            if (type.equals("checkCode")) {
                SimpleCommonCallback callback = new SimpleCallBack<HttpBaseBean2<String>>(this) {
                    @Override
                    protected void onSuccess(HttpBaseBean2<String> httpBaseBean) {
                        Bundle bundle = new Bundle();
                        bundle.putString("telephone", phoneEt.getText().toString());
                        goThenKill(ModifyPwdActivity.class, bundle);
                    }
                }.setShowProgress(true);
                HttpX.post("Login/checkCode")
                        .params("mobile", phoneEt.getText().toString())
                        .params("code", verfyEt.getText().toString())
                        .execute(callback);
            } else {

                SimpleCommonCallback callback = new SimpleCallBack<HttpBaseBean2<JSONObject>>(this) {
                    @Override
                    protected void onSuccess(HttpBaseBean2<JSONObject> baseBean) {
                        // mid, time and sign come from data's base block, while the other user
                        // fields come from getValidData, or from an empty object when that is
                        // null.
                        int mid = baseBean.getData().getBase().getMid();
                        JSONObject jsonObject;
                        if (baseBean.getValidData() == null) {
                            jsonObject = new JSONObject();
                        } else {
                            jsonObject = baseBean.getValidData();
                        }

                        // These puts overwrite any keys of the same name that already came from
                        // validData.
                        jsonObject.put("mid", mid);
                        jsonObject.put("time", baseBean.getData().getBase().getTime());
                        jsonObject.put("sign", baseBean.getData().getBase().getSign());
                        ForegroundCallbacks.get().setLoad(true);
                        // Converted only after mid, time and sign are added, so the saved bean
                        // contains them.
                        LoginUserBean login = jsonObject.toJavaObject(LoginUserBean.class);
                        login.setLogin(true);
                        login.save();
                        ForegroundCallbacks.get().setLockTime(Integer.valueOf(login.getLocked_times()));
                        LogUtil.i("lock_time" + login.getLocked_times());
                        goNext(login);
                    }
                }.setShowProgress(true);
                HttpX.post("Login/login")
                        .params("mobile", phoneEt.getText().toString())
                        .params("verify", verfyEt.getText().toString())
                        .execute(callback);

            }
        }
    }

    private void goNext(LoginUserBean userBean) {

        // Gesture setup opens when the account has no password ("0") or when this intent carries
        // extrafor 1, the key LoadByGestureActivity sets on its forget-gesture path. This intent's
        // extras are passed on unchanged.
        if (userBean.getIs_password().equals("0") || getIntent().getIntExtra("extrafor", 0) == 1) {
            goThenKill(LoadSetGestureActivity.class, getIntent().getExtras());
        } else {
            goThenKill(MainActivity.class);
        }
    }

    /**
     * Same countdown as LoadBindPhoneActivity.countTimer: it counts 60 down to 0 over 60000 ms,
     * disables the button until the end, and restores "重新获取" when the animation ends or is
     * cancelled.
     */
    public static ValueAnimator countTimer(final TextView verfyGet) {
        verfyGet.setEnabled(false);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(SMS_CODE_VALID_SECOND, 0).setDuration(60 * 1000);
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

    private boolean checkEt() {
        boolean validPhone = checkPhone();
        if (validPhone) {
            String pdStr = verfyEt.getText().toString();
            if (TextUtils.isEmpty(pdStr)) {
                showToast("验证码不能为空");
            } else if (pdStr.length() < 4) {
                showToast("验证码至少四位");
            } else {
                return true;
            }
        }

        return false;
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


}
