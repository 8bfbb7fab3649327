/*
 * Shows the title and content of one help question. It reads the HelpListBean passed under the
 * "data" extra, requests "Feedback/problemInfo" with that item's id, and writes the returned title
 * and content into the two text views.
 */
package com.sollerio.greencar.activity.mine.help;

import android.os.Bundle;
import android.widget.TextView;

import com.sollerio.greencar.R;
import com.sollerio.greencar.activity.base.BaseActivity;
import com.sollerio.greencar.activity.base.BaseActivitySimpleHeader;
import com.sollerio.greencar.activity.load.callback.HttpBaseBean2;
import com.sollerio.greencar.activity.load.callback.SimpleCallBack;
import com.sollerio.greencar.bean.HelpDetailBean;
import com.sollerio.greencar.bean.HelpListBean;
import com.sollerio.greencar.http2.HttpX;
import com.lzy.okgo.request.GetRequest;

import org.xutils.view.annotation.ViewInject;

public class HelpDetailActivity extends BaseActivitySimpleHeader {


    @ViewInject(R.id.title)
    TextView titleTv;
    @ViewInject(R.id.content)
    TextView contentTv;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_help_detail;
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
        // The header title is set before the request starts, so it shows while the body is still
        // loading.
        setTitle("问题详情");
        loadData();
    }

    private void loadData(){

        // The launching intent must carry the item as a Parcelable under "data", because the
        // request below needs its id.
        HelpListBean item = getIntent().getParcelableExtra("data");

        GetRequest getRequest = HttpX.get("Feedback/problemInfo")
                .params("id",item.getId())
        ;
        // The views are filled only in onSuccess, after the response arrives, so until then they
        // keep whatever text the layout gives them.
        getRequest.execute(new SimpleCallBack<HttpBaseBean2<HelpDetailBean>>(this) {

            @Override
            protected void onSuccess(HttpBaseBean2<HelpDetailBean> c) {

                HelpDetailBean bean = c.getValidData();
                titleTv.setText(bean.getTitle());
                contentTv.setText(bean.getContent());

            }
        });

    }

}
