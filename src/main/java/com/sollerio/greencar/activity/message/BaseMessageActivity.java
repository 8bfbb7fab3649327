/*
 * Base screen for a paged message list: subclasses supply the message type and the adapter, and
 * this class binds the adapter, routes refresh and load-more through RefreshLoadMoreListener, and
 * requests pages from the message-list URL. The page field is the shared state: the listener moves
 * it, loadData captures it for each request, and restorePage gives a failed load-more page back.
 * Page 1 replaces the list or shows the empty view, later pages append, and each response switches
 * load-more on or off. onGoDesc opens the detail screen for one item.
 */
package com.sollerio.greencar.activity.message;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sollerio.greencar.R;
import com.sollerio.greencar.activity.base.BaseActivity;
import com.sollerio.greencar.activity.base.BaseActivitySimpleHeader;
import com.sollerio.greencar.activity.load.callback.RefreshLoadMoreListener;
import com.sollerio.greencar.bean.MessageListBaseBean;
import com.sollerio.greencar.bean.MessageListBean;
import com.sollerio.greencar.config.Config;
import com.sollerio.greencar.http2.HttpX;
import com.sollerio.greencar.http2.callback.SimpleCommonCallback;
import com.lzy.okgo.request.BaseRequest;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.ViewInject;

public abstract class BaseMessageActivity extends BaseActivitySimpleHeader implements RefreshLoadMoreListener.InterfaceListPage {

    /**
     * Page for the next request; starting at 1 makes the first load replace the list.
     */
    private int page = 1;
    /**
     * Inflated once in initViewsAndEvents and reused for every empty first page.
     */
    private View emptyView;
    private int emptyTopRes;
    private String emptyMessage;
    @ViewInject(R.id.rv)
    RecyclerView recyclerView;
    @ViewInject(R.id.srl)
    SwipeRefreshLayout swipeRefreshLayout;
    private BaseQuickAdapter adapter;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_message_work;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected boolean isCustomPendingTransition() {
        return false;
    }

    @Override
    protected BaseActivity.TransitionMode getCustomPendingTransitionType() {
        return null;
    }


    /**
     * The key "data" must match the one MessageDetailActivity reads with getParcelableExtra.
     */
    public void onGoDesc(MessageListBean item) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", item);
        go(MessageDetailActivity.class, bundle);
    }

    @Override
    protected void initViewsAndEvents() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // getAdapter is called once; the returned adapter is kept and used by every later
        // response.
        adapter = getAdapter();
        adapter.bindToRecyclerView(recyclerView);
        // One listener handles both gestures, with this activity as the page owner.
        RefreshLoadMoreListener refreshLoadMoreListener = new RefreshLoadMoreListener(this);
        adapter.setOnLoadMoreListener(refreshLoadMoreListener);
        swipeRefreshLayout.setOnRefreshListener(refreshLoadMoreListener);

        // Inflated before the first loadData so an empty first response already has a view to
        // show.
        emptyView = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.activity_message_empty_layout, null);

        // The first request uses page 1 from the field's initial value.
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
        // The response is handled as the page this request sends, even if a refresh has reset
        // the page field meanwhile.
        final int requestPage = page;
        // Sends the subclass's type and the captured page as query parameters.
        HttpX.get(Config.URL_GET_MESSAGE_LIST)
                .params("type", getType())
                .params("page", requestPage)
                .execute(new SimpleCommonCallback<MessageListBaseBean>(mActivity) {

                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        // The loading dialog shows for load-more too, and is dismissed in both
                        // onSuccess and onError.
                        BaseMessageActivity.this.showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(MessageListBaseBean messageListBaseBean, Call call, Response response) {
                        BaseMessageActivity.this.dissmissLoadingDialog();
                        BaseMessageActivity.this.swipeRefreshLayout.setRefreshing(false);
                        // loadMoreComplete runs on every response so the load-more footer can fire
                        // again.
                        BaseMessageActivity.this.adapter.loadMoreComplete();
                        // When the status is not 200 or there is no data, only the dialog and
                        // spinners are cleared, and the list stays as it was. A page that is not
                        // 200 is given back.
                        if (messageListBaseBean != null && messageListBaseBean.getStatus() == 200) {
                            MessageListBaseBean.DataBean dataBean = messageListBaseBean.getData();
                            if (dataBean != null) {
                                List<MessageListBean> lists = dataBean.getMessages();
                                if (requestPage == 1) {//第一次刷新 清空列表数据重新加载
                                    if (lists == null || lists.size() < 1) {
                                        // Clearing the rows lets the adapter show the empty view
                                        // instead of old items.
                                        adapter.setNewData(null);
                                        setEmptyView(emptyView);
                                        adapter.setEmptyView(emptyView);
                                    } else {
                                        adapter.setNewData(lists);
                                    }
                                } else {
                                    adapter.addData(lists);
                                }

                                // Load-more stays on while the response's page value (the total
                                // page count) is above the requested page. For example, 3 against
                                // a requested page 3 ends it.
                                boolean enableLoadMore = dataBean.getPage() > requestPage;
                                if (enableLoadMore) {
                                    // Turning load-more back on undoes an earlier loadMoreEnd, for
                                    // example after a refresh on a list that had reached its last
                                    // page.
                                    adapter.setEnableLoadMore(true);
                                } else {
                                    //当前页超出总页数时禁用加载更多
                                    adapter.loadMoreEnd();
                                    adapter.setEnableLoadMore(false);
                                }
                            }

                        } else {
                            restorePage(requestPage);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        BaseMessageActivity.this.dissmissLoadingDialog();
                        BaseMessageActivity.this.swipeRefreshLayout.setRefreshing(false);
                        BaseMessageActivity.this.adapter.loadMoreComplete();
                        // A network or parse failure gives the page back in the same way as a
                        // non-200 status.
                        restorePage(requestPage);
                    }
                });
    }

    /**
     * A failed load-more gives its page back, so the next load-more asks for it again. Nothing
     * changes when a refresh has reset the page since.
     */
    private void restorePage(int requestPage) {
        // For example, load-more moves page from 2 to 3; if request 3 fails, page returns to 2 and
        // the next load-more asks for 3 again. If a refresh has set page to 1 meanwhile, page no
        // longer equals 3 and stays 1. A failed page 1 is left at 1.
        if (page == requestPage && requestPage > 1) {
            page = requestPage - 1;
        }
    }

    /**
     * Sent as the "type" request parameter.
     */
    protected abstract String getType();

    /**
     * Called once, in initViewsAndEvents, before the first request.
     */
    protected abstract BaseQuickAdapter getAdapter();

    /**
     * The values are applied each time an empty first page arrives, so this takes effect for any
     * empty response that comes after it.
     */
    public void setEmptyView(int emptyTopRes, String emptyMessage) {
        this.emptyTopRes = emptyTopRes;
        this.emptyMessage = emptyMessage;
    }

    /**
     * Writes the message and drawable into the first child of the empty layout, used as a
     * TextView; skipped when no message is set, and a layout of another shape only prints the
     * caught exception.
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
}
