/*
 * Turns pull-to-refresh and load-more events into page changes on an owner: a refresh sets the
 * page to 1, a load-more raises it by one, and each then calls loadData. The page lives in the
 * owner, which this class only reads and writes through InterfaceListPage; a null owner makes both
 * events do nothing.
 */
package com.sollerio.greencar.activity.load.callback;

import android.support.v4.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;

//下拉刷新\上拉加载 共用回调

public class RefreshLoadMoreListener implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    InterfaceListPage interfaceListPage;

    public RefreshLoadMoreListener(InterfaceListPage interfaceListPage) {
        this.interfaceListPage = interfaceListPage;
    }

    @Override
    public void onLoadMoreRequested() {
        if (interfaceListPage != null) {
            int page = interfaceListPage.getPage();
            page++;
            interfaceListPage.setPage(page);
            interfaceListPage.loadData();
        }
    }

    @Override
    public void onRefresh() {
        if (interfaceListPage != null) {
            interfaceListPage.setPage(1);
            interfaceListPage.loadData();
        }
    }

    /**
     * The owner must build its request from getPage, since loadData is called right after the page
     * is set.
     */
    public interface InterfaceListPage {
        int getPage();

        void setPage(int page);

        void loadData();
    }
}
