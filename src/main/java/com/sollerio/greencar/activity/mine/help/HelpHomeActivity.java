/*
 * Lists help topics page by page in a RecyclerView that supports pull-to-refresh, and opens a
 * topic in a web view when its title is tapped. The page number lives in the page field, which
 * this activity exposes through getPage and setPage as a
 * RefreshLoadMoreListener.InterfaceListPage. Both pull-to-refresh and load-more report to that
 * listener. Each loadData call requests "Feedback/index" with the current page as "p" and hands
 * the page, the refresh layout and the list to a new SimpleListCallBack. The submit button opens
 * HelpSubmitActivity.
 */
package com.sollerio.greencar.activity.mine.help;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sollerio.greencar.R;
import com.sollerio.greencar.activity.CustomWebViewActivity;
import com.sollerio.greencar.activity.base.BaseActivity;
import com.sollerio.greencar.activity.base.BaseActivitySimpleHeader;
import com.sollerio.greencar.activity.load.callback.HttpBaseBean2;
import com.sollerio.greencar.activity.load.callback.HttpListParamBean;
import com.sollerio.greencar.activity.load.callback.RefreshLoadMoreListener;
import com.sollerio.greencar.activity.load.callback.SimpleListCallBack;
import com.sollerio.greencar.bean.HelpListBean;
import com.sollerio.greencar.config.Config;
import com.sollerio.greencar.http2.HttpX;
import com.lzy.okgo.request.GetRequest;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class HelpHomeActivity extends BaseActivitySimpleHeader implements RefreshLoadMoreListener.InterfaceListPage {


    @ViewInject(R.id.srl)
    SwipeRefreshLayout swipeRefreshLayout;

    @ViewInject(R.id.rv)
    RecyclerView recyclerView;

    /**
     * Starts at 1, so the first request made from initViewsAndEvents asks for p=1.
     */
    private int page =1;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_help_home;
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
        setTitle("帮助反馈");

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        HelpHomeAdapter adapter = new HelpHomeAdapter();
        // Turns off the adapter's up-fetch, so scrolling to the top triggers no extra loading;
        // only refresh and load-more fetch data.
        adapter.setUpFetchEnable(false);
        // bindToRecyclerView both sets the adapter on the list and gives the adapter a reference
        // to it, which its load-more handling relies on.
        adapter.bindToRecyclerView(recyclerView);

        // One listener instance serves both the adapter's load-more and the swipe layout's
        // refresh, so both paths go through this activity's page field and loadData.
        RefreshLoadMoreListener refreshLoadMoreListener = new RefreshLoadMoreListener(this);
        adapter.setOnLoadMoreListener(refreshLoadMoreListener);
        swipeRefreshLayout.setOnRefreshListener(refreshLoadMoreListener);

        recyclerView.addItemDecoration(new DividerItemDecoration(this,DividerItemDecoration.VERTICAL));

        loadData();
    }

    @Override
    public int getPage() {
        return page;
    }

    @Override
    public void setPage(int page) {
        this.page = page;
    }


    @Override
    public void loadData() {

        // A fresh callback is built for every request. The empty anonymous body creates a subclass
        // whose full generic type stays in its class signature and can be read at run time.
        SimpleListCallBack<HttpBaseBean2<HttpListParamBean<HelpListBean>>> callBack=new SimpleListCallBack<HttpBaseBean2<HttpListParamBean<HelpListBean>>>(this){

        };

        // The page is passed by value, so the callback keeps the number this request was made for
        // even if page changes before the response arrives.
        callBack.init(swipeRefreshLayout,recyclerView,page);

        GetRequest getRequest = HttpX.get("Feedback/index")
                .params("p",page);
        getRequest.execute(callBack);

    }


    @Event(R.id.submit)
    private void onSubmit(View view){

        go(HelpSubmitActivity.class);

    }

    private class HelpHomeAdapter extends BaseQuickAdapter<HelpListBean,BaseViewHolder> {

        public HelpHomeAdapter() {
            super(R.layout.help_home_item_layout);
        }

        @Override
        protected void convert(BaseViewHolder helper, final HelpListBean item) {

            helper.setText(R.id.tv,item.getTitle());

            // The listener is set on the title view, not on the whole row, so only taps on the
            // text open the topic.
            helper.getView(R.id.tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onNextDetail(item);
                }
            });

        }

        private void onNextDetail(HelpListBean item){

            Bundle bundle = new Bundle();
            bundle.putString("title",item.getTitle());
            // The URL is Config.HELP_AND_FEEDBACK plus "/" plus the item id; for example, id 12
            // gives the base followed by "/12". It is passed to the web view under "url", with the
            // title under "title".
            bundle.putString("url",Config.HELP_AND_FEEDBACK + "/" +item.getId());

            go(CustomWebViewActivity.class,bundle);

        }

    }

}
