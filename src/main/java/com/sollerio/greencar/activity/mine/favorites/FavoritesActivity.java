/*
 * Shows the user's saved articles as a paged list with pull-to-refresh and load-more, and lets the
 * user open or delete an entry. Every fetched page is appended to list, which backs the adapter,
 * and p holds the next page number to request. getMyCollect fetches page p from My/getCollect,
 * appends the rows, advances p and ends load-more after the last page; onRefresh resets p and
 * clears the list before fetching again. Deleting asks for confirmation, posts the item id to
 * My/deleteCollect and removes the row when the server returns status 1.
 */
package com.sollerio.greencar.activity.mine.favorites;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.sollerio.greencar.R;
import com.sollerio.greencar.activity.CustomWebViewActivity;
import com.sollerio.greencar.activity.base.BaseActivity;
import com.sollerio.greencar.activity.base.BaseActivitySimpleHeader;
import com.sollerio.greencar.bean.HttpBaseBean;
import com.sollerio.greencar.bean.MyCollectBean;
import com.sollerio.greencar.bean.MyCollectListBean;
import com.sollerio.greencar.config.Config;
import com.sollerio.greencar.fragment.DialogCommonFragment;
import com.sollerio.greencar.http2.HttpX;
import com.sollerio.greencar.http2.callback.SimpleCommonCallback;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.ViewInject;

/**
 * 我的收藏
 */

public class FavoritesActivity extends BaseActivitySimpleHeader implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener{

    @ViewInject(R.id.favorites_list)
    private RecyclerView recyclerView;
    @ViewInject(R.id.swipeLayout)
    private SwipeRefreshLayout swipeLayout;
    private FavoritesAdapter adapter;
    /**
     * Every loaded page is appended here; taps and deletes read rows from it by adapter position.
     */
    private ArrayList<MyCollectBean> list = new ArrayList<>();
    /**
     * Next page to request, starting at 1 and advanced after each successful page.
     */
    private int p = 1;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_favorites;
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
        setTitleByResid(R.string.favorites_title);

        adapter = new FavoritesAdapter(R.layout.favorites_item, list);
        adapter.openLoadAnimation();
        // Load-more stays ended until the first page's reply shows there are more pages to fetch.
        adapter.loadMoreEnd();
        adapter.setOnLoadMoreListener(this, recyclerView);

        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeColors(Color.rgb(47, 223, 189));

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The delete icon asks to delete; the rest of the row opens the saved article.
        recyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                switch (view.getId()){
                    case R.id.favorites_del_icon:
                        showDeleteDialog(position);
                        break;
                    case R.id.ll_item:
                        Bundle bundle = new Bundle();
                        bundle.putString("title", list.get(position).getTitle());
                        // The article URL is the SMART_HELP base followed by a slash and the item
                        // id.
                        bundle.putString("url", Config.SMART_HELP + "/" + list.get(position).getId());
                        go(CustomWebViewActivity.class, bundle);
                        break;
                }
            }
        });
        getMyCollect();
    }

    private void showDeleteDialog(final int position) {

        Bundle bundle = new Bundle();
        bundle.putString("content", "删除此收藏！");
        DialogCommonFragment dialogCommonFragment = new DialogCommonFragment();
        dialogCommonFragment.setArguments(bundle);
        // The delete request is sent only when the dialog's submit button is pressed; position is
        // the one captured when the dialog opened.
        dialogCommonFragment.setOnSubmitClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delCollect(position);
            }
        });
        dialogCommonFragment.show(getSupportFragmentManager(), "allread");

    }

    @Override
    public void onRefresh() {
        // p is reset before the list is cleared so the next request asks for page 1 and does not
        // append to stale rows.
        p = 1;
        list.clear();
        getMyCollect();
    }

    @Override
    public void onLoadMoreRequested() {
        // Swipe refresh is turned off during load-more so the two cannot run together. It is
        // turned back on when the page's request ends.
        swipeLayout.setEnabled(false);
        getMyCollect();
    }

    private void getMyCollect(){
        SimpleCommonCallback backCallBack = new SimpleCommonCallback<HttpBaseBean<MyCollectListBean>>(this){
            @Override
            public void onSuccess(HttpBaseBean<MyCollectListBean> t, Call call, Response response) {
                if (t.status == 1){
                    list.addAll(t.data.param.getList());
                    adapter.notifyDataSetChanged();
                    p += 1;
                    // p is now the next page. With 3 total pages, load-more ends once p passes 3,
                    // after page 3 has loaded.
                    if (p > t.data.param.getTotalPages()){
                        adapter.loadMoreEnd();
                    } else {
                        adapter.loadMoreComplete();
                    }
                    // Swipe refresh is re-enabled and its spinner stopped on success, on a non-1
                    // status and on error, so load-more never leaves it disabled.
                    swipeLayout.setEnabled(true);
                    swipeLayout.setRefreshing(false);

                }else {
                    showToast(t.info);
                    swipeLayout.setEnabled(true);
                    swipeLayout.setRefreshing(false);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                swipeLayout.setEnabled(true);
                swipeLayout.setRefreshing(false);
            }
        }.setShowProgress(true);
        // p is read when the request is built, so it is the page number left by the previous
        // successful reply.
        HttpX.get("My/getCollect")
                .params("p", p)
                .execute(backCallBack);
    }

    private void delCollect(final int position){
        SimpleCommonCallback backCallBack = new SimpleCommonCallback<HttpBaseBean>(this){
            @Override
            public void onSuccess(HttpBaseBean t, Call call, Response response) {
                if (t.status == 1){
                    // The row is removed locally only after the server confirms with status 1; the
                    // server's info text is shown whatever the status.
                    list.remove(position);
                    adapter.notifyDataSetChanged();
                    }
                    showToast(t.info);
            }
        }.setShowProgress(true);
        HttpX.post("My/deleteCollect")
                .params("id", list.get(position).getId())
                .execute(backCallBack);
    }
}
