/*
 * Shows a paged list of cancelled orders (act "cancel"). The coordinates come from LoginUserBean,
 * so a request is sent without any check on the location. The first load runs from the base
 * class's first-visible callback. A GrabOrderSuccessEvent or pull-to-refresh empties the list and
 * reloads from page 1, and load-more appends the next page. The listeners and the callbacks share
 * page, list and the swipe layout's enabled state, and both callbacks re-enable refresh and stop
 * the spinners.
 */
package com.sollerio.greencar.fragment.order;

import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sollerio.greencar.R;
import com.sollerio.greencar.adapter.order.AllOrderAdapter;
import com.sollerio.greencar.bean.InfoBean;
import com.sollerio.greencar.bean.LoginUserBean;
import com.sollerio.greencar.config.Config;
import com.sollerio.greencar.event.GrabOrderSuccessEvent;
import com.sollerio.greencar.http2.HttpX;
import com.sollerio.greencar.http2.callback.SimpleCommonCallback;
import com.drabenia.customlibrary.baseui.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.ViewInject;

public class CancelOrderFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.all_order_list)
    private RecyclerView recyclerView;
    @ViewInject(R.id.swipeLayout)
    private SwipeRefreshLayout swipeLayout;

    private AllOrderAdapter adapter;
    /**
     * The adapter is given this same list object, so clearing it or appending to it changes what
     * the adapter shows.
     */
    private List<InfoBean.DataBean.ListBean> list = new ArrayList<>();

    private int page = 1;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.frag_order_all;
    }


    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    @Override
    protected void initViewsAndEvents() {
        initView();
        initAdapter();
        initEvent();

    }

    private void initView() {
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeColors(
                Color.rgb(47, 223, 189));
    }

    private void initAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new AllOrderAdapter(getContext(), R.layout.frag_order_item, list);
        adapter.openLoadAnimation();
        adapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(R.layout.order_empty_view);
    }

    /**
     * No row listener is registered, so tapping a cancelled order opens no detail screen.
     */
    private void initEvent() {
    }

    /**
     * Any GrabOrderSuccessEvent drops every loaded page and loads page 1 again.
     */
    public void onEventMainThread(GrabOrderSuccessEvent event) {
        page = 1;
        list.clear();
        adapter.notifyDataSetChanged();
        doGetOrderList();
    }

    @Override
    public void onRefresh() {
        list.clear();
        adapter.notifyDataSetChanged();
        page = 1;
        doGetOrderList();
    }

    @Override
    public void onLoadMoreRequested() {
        // Refresh is off during load-more so the page counter and list are not reset mid-request.
        // onSuccess and onError turn it back on.
        swipeLayout.setEnabled(false);
        page++;
        doGetOrderList();
    }

    private void doGetOrderList() {
        HttpX.get(Config.URL_GET_MY_ORDER_LIST)
                .params("act", "cancel")
                .params("lng", LoginUserBean.getInstance().getLng())
                .params("lat", LoginUserBean.getInstance().getLat())
                .params("page", page)
                .execute(new SimpleCommonCallback<InfoBean>(this) {
                    @Override
                    public void onSuccess(InfoBean infoBean, Call call, Response response) {
                        swipeLayout.setEnabled(true);
                        swipeLayout.setRefreshing(false);
                        adapter.loadMoreComplete();
                        if (infoBean != null) {
                            if (infoBean.getStatus() == 200) {
                                // With a total of 0, nothing is appended and the empty view set in
                                // initAdapter stays. With a total of 1 or more, a non-empty page
                                // is appended. An empty page calls loadMoreEnd. Example: with
                                // total 12, if page 2 returns nothing, the adapter stops asking
                                // for more.
                                int total = Integer.valueOf(infoBean.getData().getTotal());
                                if (total >= 1) {
                                    if (!infoBean.getData().getOrders().isEmpty()) {
                                        list.addAll(infoBean.getData().getOrders());
                                        adapter.setNewData(list);
                                    } else {
                                        adapter.loadMoreEnd();
                                    }
                                }
                            } else {
                                // A non-200 status shows the server's info text and leaves the
                                // list as it is.
                                showToast(infoBean.getInfo());
                            }
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        swipeLayout.setEnabled(true);
                        swipeLayout.setRefreshing(false);
                        adapter.loadMoreComplete();
                        // A failed load-more gives its page back for the next try.
                        if (page > 1) {
                            page--;
                        }
                    }
                }.setShowProgress(true));
    }

    @Override
    protected void ontUserFirsVisible() {
        // The first load starts here. The list is cleared first so page 1 is not appended to rows
        // that are already there. page is not reset here.
        list.clear();
        adapter.notifyDataSetChanged();
        doGetOrderList();
    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }
}
