/*
 * Loads one support article by the "id" extra and shows its title and content. initViewsAndEvents
 * calls getDatas once, which posts the id to "Support/info". Status 1 with a non-null param fills
 * the two text views; any other reply shows the server's info text in a toast. The back view
 * closes the screen.
 */
package com.sollerio.greencar.activity.smarthelper;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sollerio.greencar.R;
import com.sollerio.greencar.bean.SmartHelperDetailBean;
import com.sollerio.greencar.http2.HttpX;
import com.sollerio.greencar.http2.callback.SimpleCommonCallback;
import com.lzy.okgo.request.PostRequest;
import com.drabenia.customlibrary.baseui.BaseActivity;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class SmartHelperDetailActivity extends BaseActivity {
    @ViewInject(R.id.title_tv)
    TextView title_tv;
    @ViewInject(R.id.content_tv)
    TextView content_tv;
    /**
     * Read from the "id" extra and sent unchanged as the request's id parameter.
     */
    private String id;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_smart_helper_detail;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        id = extras.getString("id");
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
        getDatas();

    }

    private void getDatas() {
        PostRequest mRequest = HttpX.post("Support/info")
                .params("id", id);
        mRequest.execute(new SimpleCommonCallback<SmartHelperDetailBean>(this) {
            @Override
            public void onSuccess(SmartHelperDetailBean smartHelperDetailBean, Call call, Response response) {
                // A null param is handled like a failed status, so the text views are only written
                // when both checks pass.
                if (smartHelperDetailBean.getStatus() == 1 && smartHelperDetailBean.getData().getParam() != null) {
                    title_tv.setText(smartHelperDetailBean.getData().getParam().getTitle());
                    content_tv.setText(smartHelperDetailBean.getData().getParam().getContent());

                } else {
                    showToast(smartHelperDetailBean.getInfo());
                }
            }
        }.setShowProgress(true));

    }

    /**
     * Bound through xUtils to the back view in the layout; it simply finishes the activity.
     */
    @Event({R.id.back})
    private void onBack(View v) {
        finish();
    }
}
