/*
 * Shows a paged list of completed orders (act "ok"), requested with the live location fix from
 * WireManApp. The first load runs from the base class's first-visible callback. A
 * GrabOrderSuccessEvent, pull-to-refresh or a 1010 result from the detail screen empties the list
 * and reloads from page 1, and load-more appends the next page. Tapping a row opens
 * OrderDetailActivity for that order. The listeners and the callbacks share page, list and the
 * swipe layout's enabled state, and both callbacks re-enable refresh and stop the spinners.
 */
package com.sollerio.greencar.fragment.order;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.sollerio.greencar.R;
import com.sollerio.greencar.WireManApp;
import com.sollerio.greencar.activity.order.OrderDetailActivity;
import com.sollerio.greencar.adapter.order.AllOrderAdapter;
import com.sollerio.greencar.bean.InfoBean;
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

public class CompleteOrderFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.all_order_list)
    private RecyclerView recyclerView;
    @ViewInject(R.id.swipeLayout)
    private SwipeRefreshLayout swipeLayout;

    private AllOrderAdapter adapter;
    /**
     * The adapter is given this same list object. Refresh clears it in place and each page is
     * appended to it, so a row's position in the adapter matches its index here.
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
        // This view is shown while list is empty, for example when the first load finds no orders
        // or no request could be sent.
        adapter.setEmptyView(R.layout.order_empty_view);
    }

    private void initEvent() {
        recyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.all_order_layout:
                        Bundle bundle = new Bundle();
                        // The tapped row's position is used directly as an index into list. This
                        // works because the adapter and this field share one list.
                        bundle.putString("order_id",list.get(position).getId());
                        bundle.putString("order_no",list.get(position).getOrder_no());
                        // The request code is 1012. onActivityResult ignores the request code and
                        // checks only the result code.
                        goForResult(OrderDetailActivity.class, 1012,bundle);
                        break;
                }
            }
        });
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The detail screen sets 1010 when it changed the order.
        if (resultCode == 1010) {
            this.onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        list.clear();
        adapter.notifyDataSetChanged();
        doGetOrderList();
    }

    @Override
    public void onLoadMoreRequested() {
        // Refresh is off during load-more so it cannot clear the list mid-request. onSuccess and
        // onError turn it back on.
        swipeLayout.setEnabled(false);
        page++;
        doGetOrderList();
    }

    private void doGetOrderList() {
        // Without a location fix, no request is sent. A first load in that state leaves the list
        // empty and shows the empty view, and a pull-to-refresh just stops spinning.
        if (WireManApp.locationLatLng != null)
            HttpX.get(Config.URL_GET_MY_ORDER_LIST)
                    .params("act", "ok")
                    .params("lng", WireManApp.locationLatLng.longitude)
                    .params("lat", WireManApp.locationLatLng.latitude)
                    .params("page", page)
                    .execute(new SimpleCommonCallback<InfoBean>(this) {
                        @Override
                        public void onSuccess(InfoBean infoBean, Call call, Response response) {
                            swipeLayout.setEnabled(true);
                            swipeLayout.setRefreshing(false);
                            adapter.loadMoreComplete();
                            if (infoBean != null) {
                                if (infoBean.getStatus() == 200) {
                                    // With a total of 0, nothing is appended. With a total of 1 or
                                    // more, a non-empty page is appended. An empty page calls
                                    // loadMoreEnd. Example: with total 30, if page 4 returns no
                                    // orders, further load-more is stopped.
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
        else
            swipeLayout.setRefreshing(false);
    }

    @Override
    protected void ontUserFirsVisible() {
        // The first load starts here. The list is cleared first so page 1 is not appended to rows
        // that are already there. page keeps whatever value it has at this point.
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
