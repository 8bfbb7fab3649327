/*
 * Checks the current withdrawal password before it may be changed, then opens
 * WithDrawlPassActivity through goThenKill. It reuses the two-entry layout, replacing the centre
 * title and skipping the first-entry hint so a single entry is enough. Each completed entry is
 * stored in password and enables submit, and each edit disables it. Submit posts that password to
 * "My/checkPaypassword". Status 1 leads on to the setting screen; any other status shows the
 * server's info text and stays here.
 */
package com.sollerio.greencar.activity.mine.set.withdrawl;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sollerio.greencar.R;
import com.sollerio.greencar.activity.base.BaseActivitySimpleHeader;
import com.sollerio.greencar.bean.HttpBaseBean;
import com.sollerio.greencar.http2.HttpX;
import com.sollerio.greencar.http2.callback.SimpleCommonCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jungly.gridpasswordview.GridPasswordView;
import com.lzy.okgo.request.PostRequest;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * @Description: 这是提现密码输入并认证的
 */
public class WithDrawlPassAuthActivity extends BaseActivitySimpleHeader
{
    @ViewInject(R.id.gridpassview)
    private GridPasswordView passwordView;
    @ViewInject(R.id.first_hint_txt)
    private TextView first_hint_txt;
    @ViewInject(R.id.submit_btn)
    private Button submit_btn;
    @ViewInject(R.id.withdrawl_pass_center_title_txt)
    private TextView withdrawl_pass_center_title_txt;


    private String password;

    @Override
    protected int getContentViewLayoutID()
    {
        return R.layout.activity_set_withdrawl_pass;
    }

    @Override
    protected boolean isBindEventBus()
    {
        return false;
    }

    @Override
    protected void getBundleExtras(Bundle extras)
    {

    }

    @Override
    protected boolean isCustomPendingTransition()
    {
        return false;
    }

    @Override
    protected TransitionMode getCustomPendingTransitionType()
    {
        return null;
    }

    @Override
    protected void initViewsAndEvents()
    {
        setTitleByResid(R.string.auth_withdrawl_pass);
        // The layout is shared with the setting screen, so its centre title is overwritten with
        // the check wording.
        withdrawl_pass_center_title_txt.setText(R.string.auth_withdrawl_pass);
        // Hiding the hint and showing submit at once turns the two-step layout into a single-entry
        // form.
        first_hint_txt.setVisibility(View.GONE);
        submit_btn.setVisibility(View.VISIBLE);
        passwordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener()
        {
            @Override
            public void onTextChanged(String psw)
            {
                // Submit is disabled on every edit, so it is enabled only after a full entry.
                submit_btn.setEnabled(false);
            }

            @Override
            public void onInputFinish(String psw)
            {
                // Only a completed entry reaches password, and that value is the one sent by
                // authPassword.
                password = psw;
                submit_btn.setEnabled(true);
            }
        });
    }


    @Event(value = R.id.submit_btn)
    private void onClick(View v)
    {
        authPassword();
    }

    private void authPassword()
    {
        PostRequest request = HttpX.post("My/checkPaypassword")
                .params("pay_password", password);
        request.execute(new SimpleCommonCallback<String>(WithDrawlPassAuthActivity.this)
        {

            @Override
            public void onSuccess(String s, Call call, Response response)
            {
                HttpBaseBean httpBaseBean = new Gson().fromJson(s.toString(),
                        new TypeToken<HttpBaseBean>()
                        {
                        }.getType());

                if (httpBaseBean.status == 1)
                {
                    showToast(R.string.auth_pass_success);
                    // The setting screen opens only after the server accepts the current password.
                    goThenKill(WithDrawlPassActivity.class);
                }
                else
                {
                    showToast(httpBaseBean.info);
                }
            }
        });
    }
}
