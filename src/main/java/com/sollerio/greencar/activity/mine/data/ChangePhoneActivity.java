/*
 * Rebinds the account's phone number in two steps. A send button checks that the typed number has
 * 11 characters and requests a verification code, then the confirm button posts the number
 * together with the typed code. On a status of 1, the signed-in LoginUserBean takes the new number
 * as both phone and login name, is saved, and the screen finishes with RESULT_OK for its caller.
 * Any other status shows the server's info text and keeps the screen open.
 */
package com.sollerio.greencar.activity.mine.data;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.sollerio.greencar.R;
import com.sollerio.greencar.activity.base.BaseActivity;
import com.sollerio.greencar.activity.base.BaseActivitySimpleHeader;
import com.sollerio.greencar.bean.LoginUserBean;
import com.sollerio.greencar.bean.UpdateSexBean;
import com.sollerio.greencar.http2.HttpX;
import com.sollerio.greencar.http2.callback.SimpleCommonCallback;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ViewInject;

public class ChangePhoneActivity extends BaseActivitySimpleHeader {
    @ViewInject(R.id.changephone_phonenum_et)
    EditText phoneET;
    @ViewInject(R.id.changephone_validatenum_et)
    EditText validateET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("换绑手机");

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_change_phone;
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
        // The confirm handler sends whatever both fields hold; the 11-character check below guards
        // only the code request.
        findViewById(R.id.textView13).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                update();
            }
        });

        findViewById(R.id.changephone_validatenum_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the length is checked: "12345678901" passes, while the 10-character
                // "1234567890" stops here with a toast.
                if(phoneET.getText().toString().length() != 11){
                    showToast("请输入正确的手机号码");
                    return;
                }

                sendSMS();
            }
        });
    }

    private void update(){

        SimpleCommonCallback<UpdateSexBean> callback = new SimpleCommonCallback<UpdateSexBean>(this){
            @Override
            public void onSuccess(UpdateSexBean updateSexBean, Call call, Response response) {

                // A null reply returns without a toast, leaving the screen open and the user's
                // data unchanged.
                if(updateSexBean == null)
                    return;

                if(updateSexBean.getStatus() ==1){
                    showToast("更新成功");
                    // The number is read from the field when the reply arrives, not when the
                    // request was sent, so edits made while waiting are what get stored.
                    LoginUserBean.getInstance().setTel(""+phoneET.getText().toString());
                    // The phone is also the login name, which the profile tab shows.
                    LoginUserBean.getInstance().setLoginName(""+phoneET.getText().toString());
                    // save() runs after both setters, so it sees both new values.
                    LoginUserBean.getInstance().save();
                    setResult(RESULT_OK);
                    finish();
                }else{
                    showToast(updateSexBean.getInfo());
                }
            }
        }.setShowProgress(true);

        HttpX.<UpdateSexBean>post("My/setTel")
                .params("tel",phoneET.getText().toString())
                .params("verify_code",validateET.getText().toString())
                .execute(callback);
    }

    private void sendSMS(){
        SimpleCommonCallback<UpdateSexBean> callback = new SimpleCommonCallback<UpdateSexBean>(this){
            @Override
            public void onSuccess(UpdateSexBean updateSexBean, Call call, Response response) {

                if(updateSexBean == null)
                    return;

                if(updateSexBean.getStatus() ==1){
                    showToast("发送成功");
                }else{
                    showToast(updateSexBean.getInfo());
                }
            }
        }.setShowProgress(true);

        String phoneNum = phoneET.getText().toString();
        LogUtil.e("phone: "+phoneNum);

        // The code request is a GET carrying the number as "mobile" and a fixed "isFindPwd" of
        // "1". Its reply only produces a toast and changes no local state.
        HttpX.<UpdateSexBean>get("Login/getVerify")
                .params("mobile",phoneNum)
                .params("isFindPwd","1")
                .execute(callback);
    }
}
