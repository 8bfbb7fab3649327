/*
 * Shows the member's dynamic score as a dial in a list header, above a paged log of score changes.
 * On setup it requests the member info and sizes the dial from the score, and in parallel it loads
 * the first log page. RefreshLoadMoreListener drives both swipe-refresh and load-more by calling
 * back into getPage, setPage and loadData, so `page` is the state the two sides share. Each
 * loadData call builds a fresh list callback bound to the refresh layout, the list and the current
 * page.
 */
package com.sollerio.greencar.activity.mine.score;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sollerio.greencar.R;
import com.sollerio.greencar.activity.base.BaseActivitySimpleHeader;
import com.sollerio.greencar.activity.load.callback.HttpBaseBean2;
import com.sollerio.greencar.activity.load.callback.HttpListParamBean;
import com.sollerio.greencar.activity.load.callback.RefreshLoadMoreListener;
import com.sollerio.greencar.activity.load.callback.SimpleCallBack;
import com.sollerio.greencar.activity.load.callback.SimpleListCallBack;
import com.sollerio.greencar.bean.MemberInfo;
import com.sollerio.greencar.bean.MyScoreListBean;
import com.sollerio.greencar.fragment.DialogAlertFragment;
import com.sollerio.greencar.http2.HttpX;
import com.sollerio.greencar.view.DianDianCreditSesameView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.xutils.view.annotation.ViewInject;

public class ScoreActivity extends BaseActivitySimpleHeader implements
        RefreshLoadMoreListener.InterfaceListPage {

    @ViewInject(R.id.rv)
    RecyclerView recyclerView;
    /**
     * Not injected: initHeader assigns it from the inflated header, so it stays null until
     * initHeader has run.
     */
    DianDianCreditSesameView scoreView;
    @ViewInject(R.id.srv)
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * 1-based page number sent as "p"; the refresh/load-more listener reads and changes it through
     * getPage and setPage.
     */
    private int page = 1;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_score_layout;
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

    @Override
    protected void initViewsAndEvents() {
        setTitle("动态评分");


        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        ScoreAdapter adapter = new ScoreAdapter();

        // initHeader must run here, before the member-info request below is sent, so that
        // scoreView is set when the response arrives.
        View mHeaderView = LayoutInflater.from(this).inflate(R.layout.activity_score_header, null);
        initHeader(mHeaderView);
        adapter.addHeaderView(mHeaderView);
        adapter.bindToRecyclerView(recyclerView);

        // A single listener serves both pull-to-refresh and load-more; it calls this activity's
        // InterfaceListPage methods.
        final RefreshLoadMoreListener refreshLoadMoreListener = new RefreshLoadMoreListener(this);
        adapter.setOnLoadMoreListener(refreshLoadMoreListener);
        swipeRefreshLayout.setOnRefreshListener(refreshLoadMoreListener);

        HttpX.get("My/getMemberInformation").execute(new SimpleCallBack<HttpBaseBean2<MemberInfo>>(this) {
            @Override
            protected void onSuccess(HttpBaseBean2<MemberInfo> httpBaseBean2) {

                MemberInfo memberInfo = httpBaseBean2.getValidData();
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式
                // Integer division puts the dial's top edge at the next multiple of 50 strictly
                // above the score: 120 gives part 3 and a range of 0 to 150; exactly 100 also
                // gives 150; a score of 0 gives 50.
                int part = (memberInfo.getScore() / 50) + 1;

                // The dial is labelled with today's date in yyyy-MM-dd form, not a date from the
                // server.
                scoreView.setEdgeValue(0, 50 * part)
                        .setSesameValues(memberInfo.getScore(), df.format(new Date()));
            }
        });

        // The log request does not wait for the member info; the two responses can arrive in
        // either order.
        loadData();
    }

    private void initHeader(View mHeaderView) {
        scoreView = (DianDianCreditSesameView) mHeaderView.findViewById(R.id.score_tick);

        mHeaderView.findViewById(R.id.score_ask).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAskClick(v);
            }
        });
    }

    /**
     * Opens an alert dialog whose "title" and "content" arguments carry a fixed title and the
     * score_rule string resource.
     */
    private void onAskClick(View view) {
        DialogAlertFragment dialogAlertFragment = new DialogAlertFragment();

        Bundle args = new Bundle();
        args.putString("title", "什么是动态评分");
        args.putString("content", getString(R.string.score_rule));
        dialogAlertFragment.setArguments(args);
        dialogAlertFragment.show(getSupportFragmentManager(),"dialogAlertFragment");
    }

    @Override
    public int getPage() {
        return page;
    }

    @Override
    public void setPage(int i) {
        page = i;
    }

    @Override
    public void loadData() {
        // The empty-bodied anonymous subclass records the full nested generic response type in its
        // class signature, where reflection can read it.
        SimpleListCallBack<HttpBaseBean2<HttpListParamBean<MyScoreListBean>>> simpleCallBack = new SimpleListCallBack<HttpBaseBean2<HttpListParamBean<MyScoreListBean>>>(this) {
        }.setEmptyView(R.mipmap.message_empty_icon_3x, "暂无记录");

        // The page passed in is the value at call time; changing the page later does not update
        // this callback.
        simpleCallBack.init(swipeRefreshLayout, recyclerView, page);

        HttpX.get("My/getScoreLog")
                .params("p", page, false)
                .execute(simpleCallBack);
    }


    /**
     * Header and footer are kept visible alongside the empty view, so the score dial still shows
     * when the log has no entries.
     */
    private class ScoreAdapter extends BaseQuickAdapter<MyScoreListBean, BaseViewHolder> {

        public ScoreAdapter() {
            super(R.layout.activity_score_item);
            setHeaderFooterEmpty(true, true);
        }

        /**
         * Each row shows the entry's source, time and fraction strings as they are, with no
         * formatting.
         */
        @Override
        protected void convert(BaseViewHolder helper, MyScoreListBean item) {
            helper.setText(R.id.title, item.getSource());
            helper.setText(R.id.content, item.getTime());
            helper.setText(R.id.num, item.getFraction());
        }
    }
}
