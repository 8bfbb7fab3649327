/*
 * Shows a pull-to-refresh, paged list of the user's orders of every kind (act "all"), requested
 * with the live location fix from WireManApp. Nothing loads until the first GetOrderListEvent
 * arrives. After that, pull-to-refresh and a 1010 result from the detail screen reload from page
 * 1, and reaching the list end fetches the next page. The listeners and the request callbacks
 * share page, list and the swipe layout's enabled state, and both callbacks re-enable refresh and
 * close the loading dialog and footer spinner.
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
import com.sollerio.greencar.event.GetOrderListEvent;
import com.sollerio.greencar.http2.HttpX;
import com.sollerio.greencar.http2.callback.SimpleCommonCallback;
import com.lzy.okgo.request.BaseRequest;
import com.drabenia.customlibrary.baseui.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.ViewInject;

public class AllOrderFragment extends BaseFragment implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.all_order_list)
    private RecyclerView recyclerView;
    @ViewInject(R.id.swipeLayout)
    private SwipeRefreshLayout swipeLayout;

    private AllOrderAdapter adapter;
    /**
     * The adapter is given this same list object. Refresh clears it in place and each page is
     * appended to it, so the adapter and this field always hold one list.
     */
    private List<InfoBean.DataBean.ListBean> list = new ArrayList<>();

    /**
     * Page number sent with each request, starting at 1. Refresh resets it to 1, and every
     * load-more increments it before the request goes out; a failed load-more takes it back.
     */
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
        // The adapter calls onLoadMoreRequested on this fragment when scrolling reaches the end of
        // the RecyclerView.
        adapter.setOnLoadMoreListener(this, recyclerView);
        // This view is shown while list is empty, for example before the first load or when the
        // server reports zero orders.
        adapter.setEmptyView(R.layout.order_empty_view);
        recyclerView.setAdapter(adapter);
    }

    private void initEvent() {
        recyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.all_order_layout:
                        InfoBean.DataBean.ListBean bean = list.get(position);
                        // An order whose cancellation is pending gets a toast instead of the
                        // detail screen.
                        if (bean.isIs_cancel()){
                            showToast("订单取消审核中");
                        }else {
                            Bundle bundle = new Bundle();
                            bundle.putString("order_id", bean.getId());
                            bundle.putString("order_no", bean.getOrder_no());
                            // The request code is 1012. onActivityResult ignores the request code
                            // and checks only the result code.
                            goForResult(OrderDetailActivity.class, 1012, bundle);
                        }

                        break;
                }
            }
        });
    }

    /**
     * Only the first GetOrderListEvent loads anything. firstLoad stays false after that, so later
     * events are ignored and later loads come from refresh, load-more or a 1010 result.
     */
    public void onEventMainThread(GetOrderListEvent event) {
        if (firstLoad) {
            firstLoad = false;
            this.doGetOrderList();
        }
    }

    private boolean firstLoad = true;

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
        // Telling the adapter right after clearing removes the old rows from the view while page 1
        // is fetched.
        adapter.notifyDataSetChanged();
        doGetOrderList();
    }

    @Override
    public void onLoadMoreRequested() {
        // Swipe refresh is turned off while a page loads, so a refresh cannot reset page and clear
        // the list in the middle of a load-more. onSuccess and onError turn it back on.
        swipeLayout.setEnabled(false);
        page++;
        doGetOrderList();
    }

    private void doGetOrderList() {
        // Without a location fix, no request is sent and a pull-to-refresh just stops spinning.
        if (WireManApp.locationLatLng != null)
            HttpX.get(Config.URL_GET_MY_ORDER_LIST)
                    .params("act", "all")
                    .params("lng", WireManApp.locationLatLng.longitude)
                    .params("lat", WireManApp.locationLatLng.latitude)
                    .params("page", page)
                    .execute(new SimpleCommonCallback<InfoBean>(this) {

                        @Override
                        public void onBefore(BaseRequest request) {
                            super.onBefore(request);
                            // Every request, load-more included, opens the loading dialog.
                            // onSuccess and onError close it.
                            showLoadingDialog();
                        }

                        @Override
                        public void onSuccess(InfoBean infoBean, Call call, Response response) {
                            dissmissLoadingDialog();
                            swipeLayout.setEnabled(true);
                            swipeLayout.setRefreshing(false);
                            adapter.loadMoreComplete();
                            if (infoBean != null) {
                                if (infoBean.getStatus() == 200) {
                                    int total = Integer.valueOf(infoBean.getData().getTotal());
                                    // With a total of 0, nothing is appended and the empty view
                                    // stays. With a total of 1 or more, a non-empty page is
                                    // appended. An empty page means the end, so loadMoreEnd is
                                    // called. Example: with total 25, if page 3 returns no orders,
                                    // the adapter is told there is nothing more to load.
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
                            dissmissLoadingDialog();
                            swipeLayout.setEnabled(true);
                            swipeLayout.setRefreshing(false);
                            adapter.loadMoreComplete();
                            // Example: a load-more sent page 3 and failed, so page drops back to 2
                            // and the next scroll asks for page 3 again. A failed refresh leaves
                            // page at 1.
                            if (page > 1) {
                                page--;
                            }
                        }
                    });
        else
            swipeLayout.setRefreshing(false);
    }

    @Override
    protected void ontUserFirsVisible() {
    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }
}
