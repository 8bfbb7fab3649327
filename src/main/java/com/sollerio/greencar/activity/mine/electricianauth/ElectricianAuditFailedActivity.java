/*
 * Shows why an electrician audit failed and lets the user start certification again. On start it
 * posts Auth/getAuthInfo and writes the returned reason into reason_txt. The next-step button
 * opens ElectricianAuthActivity through goThenKill.
 */
package com.sollerio.greencar.activity.mine.electricianauth;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sollerio.greencar.R;
import com.sollerio.greencar.activity.base.BaseActivity;
import com.sollerio.greencar.activity.base.BaseActivitySimpleHeader;
import com.sollerio.greencar.bean.ElectricianBean;
import com.sollerio.greencar.bean.HttpBaseBean;
import com.sollerio.greencar.http2.HttpX;
import com.sollerio.greencar.http2.callback.SimpleCommonCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class ElectricianAuditFailedActivity extends BaseActivitySimpleHeader {
    @ViewInject(R.id.reason_txt)
    private TextView reason_txt;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_audit_result;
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
        setTitleByResid(R.string.audit_result);
        getAuthInfo();
    }

    @Event(R.id.next_step_btn)
    private void onClick(View v) {
        switch (v.getId() ) {
            case R.id.next_step_btn:
                goThenKill(ElectricianAuthActivity.class);
                break;
        }
    }

    /**
     * The response body arrives as a raw string and is parsed here with Gson. The anonymous
     * TypeToken subclass keeps the full generic type HttpBaseBean<ElectricianBean>, so
     * data.param.reason is read as a typed field and not as a generic map.
     */
    private void getAuthInfo() {
        HttpX.post("Auth/getAuthInfo")
                .execute(new SimpleCommonCallback<String>(this) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Gson gson = new Gson();
                        HttpBaseBean<ElectricianBean> baseBean = gson.fromJson(s.toString(), new TypeToken<HttpBaseBean<ElectricianBean>>(){}.getType());
                        // Status 1 shows the nested data.param.reason. Any other status shows the
                        // server's info message as a toast and leaves the reason text as the
                        // layout set it.
                        if (baseBean.status == 1) {
                            reason_txt.setText(baseBean.data.param.reason);
                        } else {
                            showToast(baseBean.info);
                        }
                    }
                });
    }
}
