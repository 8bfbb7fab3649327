/*
 * Resets the password for the phone number passed in the "telephone" extra. The number is shown in
 * a TextView, and both password fields are masked. Submit requires both fields to be non-empty and
 * equal, then posts the number and both entries to Login/resetPassword. On success it shows the
 * server's info text and closes.
 */
package com.sollerio.greencar.activity.load;

import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sollerio.greencar.R;
import com.sollerio.greencar.activity.base.BaseActivitySimpleHeader;
import com.sollerio.greencar.activity.load.callback.HttpBaseBean2;
import com.sollerio.greencar.activity.load.callback.SimpleCallBack;
import com.sollerio.greencar.http2.HttpX;
import com.sollerio.greencar.http2.callback.SimpleCommonCallback;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class ModifyPwdActivity extends BaseActivitySimpleHeader {

    @ViewInject(R.id.modify_phone)
    TextView modifyPhone;
    @ViewInject(R.id.modify_password)
    EditText modifyPassword;
    @ViewInject(R.id.modify_second_pwd)
    EditText modifySecondPwd;
    private String telePhone;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_modify_pwd;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // The launching intent must carry extras. The number read here is displayed and later read
        // back from modifyPhone as the mobile parameter.
        telePhone = extras.getString("telephone");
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
        setTitle("重置密码");
        modifyPhone.setText(telePhone);
        // Masks the typed text as dots whatever input type the layout sets.
        modifyPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        modifySecondPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        modifyPassword.setHint("请输入新密码");
        modifySecondPwd.setHint("请再次输入密码");
    }

    @Event(R.id.login)
    private void submit(View v) {
        // The checks run in order, so only the first failure shows a toast. Equality is exact with
        // no trimming, so "abc123" and "abc123 " differ, and there is no minimum length, unlike
        // registration.
        if (modifyPassword.getText().length() == 0) {
            showToast("密码不能为空");
        } else if (modifySecondPwd.getText().length() == 0) {
            showToast("确认密码不能为空");
        } else if (!modifyPassword.getText().toString().equals(modifySecondPwd.getText().toString())) {
            showToast("两次密码输入不一致");
        } else {
            SimpleCommonCallback callBack = new SimpleCallBack<HttpBaseBean2<String>>(this) {
                @Override
                protected void onSuccess(HttpBaseBean2<String> httpBaseBean2) {
                    showToast(httpBaseBean2.getInfo());
                    finish();
                }
            }.setShowProgress(true);
            HttpX.post("Login/resetPassword")
                    .params("mobile", modifyPhone.getText().toString())
                    .params("newPwd", modifyPassword.getText().toString())
                    .params("reNewPwd", modifySecondPwd.getText().toString())
                    .execute(callBack);
        }
    }

}
