/*
 * Feeds a paged list response into a BaseQuickAdapter on a RecyclerView and stops a
 * SwipeRefreshLayout spinner. init has to run before the response arrives: it stores both views
 * and the page this request asks for, and rejects a RecyclerView without a BaseQuickAdapter. On
 * success, page 1 replaces the list, or shows an empty view carrying the optional message and top
 * drawable from setEmptyView, while later pages append. Load-more is ended once the total page
 * count is not above the requested page.
 */
package com.sollerio.greencar.activity.load.callback;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps.model.RuntimeRemoteException;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sollerio.greencar.R;
import com.sollerio.greencar.http2.callback.SimpleCommonCallback;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

//请求列表回调

public abstract class SimpleListCallBack<T extends HttpBaseBean2<? extends HttpListParamBean>> extends SimpleCommonCallback<T> {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    /**
     * Page this request loads; 1 means a fresh list, any other value appends.
     */
    private int currentPage;
    private int emptyTopRes;
    private String emptyMessage;

    public SimpleListCallBack(Activity activity) {
        super(activity);
    }

    public SimpleListCallBack(Fragment fragment) {
        super(fragment);
    }

    /**
     * Must be called before the request finishes, because onSuccess uses both views without null
     * checks. The adapter has to be set on the RecyclerView first, or a RuntimeRemoteException is
     * thrown.
     */
    public void init(SwipeRefreshLayout swipeRefreshLayout, RecyclerView recyclerView, int currentPage) {
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.recyclerView = recyclerView;
        this.currentPage = currentPage;
        if (this.recyclerView.getAdapter() == null) {
            throw new RuntimeRemoteException("请先设置adapter");
        } else if (!(this.recyclerView.getAdapter() instanceof BaseQuickAdapter)) {
            throw new RuntimeRemoteException("请使用BaseQuickAdapter");
        }
        // setShowProgress is passed true only for the first page, so load-more requests run
        // without it.
        setShowProgress(currentPage == 1);
    }

    /**
     * Returns this so it can be chained; the values are read only when an empty first page
     * arrives.
     */
    public SimpleListCallBack<T> setEmptyView(int emptyTopRes, String emptyMessage) {
        this.emptyTopRes = emptyTopRes;
        this.emptyMessage = emptyMessage;
        return this;
    }

    /**
     * Writes the message and top drawable into the first child of the empty layout, used as a
     * TextView. Nothing happens when no message is set; a layout of another shape throws a cast
     * error that is caught and printed.
     */
    private void setEmptyView(View emptyView) {
        if (!TextUtils.isEmpty(emptyMessage)) {
            try {
                TextView tv = (TextView) ((ViewGroup) emptyView).getChildAt(0);
                tv.setText(emptyMessage);
                tv.setCompoundDrawablesWithIntrinsicBounds(0, emptyTopRes, 0, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSuccess(T t, Call call, Response response) {
        // Both spinners are stopped before the data is read, so they clear on empty pages too.
        swipeRefreshLayout.setRefreshing(false);
        BaseQuickAdapter baseQuickAdapter = (BaseQuickAdapter) recyclerView.getAdapter();
        baseQuickAdapter.loadMoreComplete();

        HttpListParamBean list = t.getValidData();
        List<T> data = list.getLists();
        if (currentPage == 1) {
            if (data == null || data.size() < 1) {
                // Clearing the rows makes the adapter fall back to the empty view set just after.
                baseQuickAdapter.setNewData(null);
                // A new empty view is inflated for each empty first page.
                View emptyView = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.activity_message_empty_layout, null);
                setEmptyView(emptyView);
                baseQuickAdapter.setEmptyView(emptyView);
            } else {
                baseQuickAdapter.setNewData(data);
            }
        } else {
            baseQuickAdapter.addData(data);
        }

        // Load-more stays on while the total page count is above the current page. For example,
        // a total of 3 keeps it on at page 2 and ends it at page 3.
        boolean enableLoadMore = list.getTotalPages() > currentPage;
        if (!enableLoadMore) {
            baseQuickAdapter.loadMoreEnd();
            baseQuickAdapter.setEnableLoadMore(false);
        }

    }


}
