/*
 * Reuses the electrician-auth form from the parent class to submit a real-name verification
 * instead. It relabels the next-step button as submit and overrides submit() to post the entered
 * name, ID number and the two card image URLs. The name_edit, id_card_edit, front_url and
 * behind_url fields all come from the parent. A reply with status 1 opens a wait-for-audit dialog,
 * and its click sets the cached login user's is_cert to "3", saves it and closes the page. Any
 * other status only shows the server's info text.
 */
package com.sollerio.greencar.activity.mine.set.realnameauth;

import android.util.Log;
import android.widget.Button;

import com.sollerio.greencar.R;
import com.sollerio.greencar.activity.mine.electricianauth.ElectricianAuthActivity;
import com.sollerio.greencar.bean.HttpBaseBean;
import com.sollerio.greencar.bean.LoginUserBean;
import com.sollerio.greencar.http2.HttpX;
import com.sollerio.greencar.http2.callback.SimpleCommonCallback;
import com.sollerio.greencar.view.WaitForAuditDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.ViewInject;

/**
 * 实名认证页面
 */

public class RealNameAuthActviity extends ElectricianAuthActivity {

    @ViewInject(R.id.next_step_btn)
    private Button next_step_btn;
    private WaitForAuditDialog waitForAuditDialog;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_real_name_auth;
    }

    @Override
    protected void initViewsAndEvents() {
        // The parent's setup must run first so the inherited views and button exist before the
        // title and button text are replaced.
        super.initViewsAndEvents();
        setTitleByResid(R.string.real_name_auth);
        next_step_btn.setText(R.string.submit);
    }

    //提交按钮事件
    @Override
    protected void submit() {
        // Sends the parent's field values as they are at the moment of the tap. The values are not
        // checked for empty text or null URLs before posting.
        HttpX.post("Auth/realnameAuth").params("name", name_edit.getText().toString())
                .params("number", id_card_edit.getText().toString())
                .params("card_front", front_url)
                .params("card_back", behind_url)
                .execute(new SimpleCommonCallback<String>(this) {
                    @Override
                    public void onSuccess(String t, Call call, Response response) {
                        Log.e("realnameauth", t.toString());
                        HttpBaseBean httpBaseBean = new Gson().fromJson(t.toString(), new TypeToken<HttpBaseBean>() {
                        }.getType());
                        if (httpBaseBean.status == 1) {
                            // The dialog is built once and reused, so a repeated successful submit
                            // shows the same instance again.
                            if (waitForAuditDialog == null) {
                                waitForAuditDialog = new WaitForAuditDialog(RealNameAuthActviity.this) {
                                    @Override
                                    public void clickEvent() {
                                        super.clickEvent();
                                        // The flag is set and then saved before finish(), so the
                                        // persisted user state is updated before the page closes.
                                        LoginUserBean.getInstance().setIs_cert("3");
                                        LoginUserBean.getInstance().save();
                                        finish();
                                    }
                                };
                            }
                            waitForAuditDialog.show();
                        } else {
                            showToast(httpBaseBean.info);
                        }
                    }
                });
    }
}
