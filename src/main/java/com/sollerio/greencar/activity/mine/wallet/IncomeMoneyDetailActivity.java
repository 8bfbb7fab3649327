/*
 * Shows a paged list of money records, either unsettled (type 1, the default) or income (type 2),
 * chosen by the "type" extra. The type picks the title, the adapter mode and the endpoint, which
 * is "pocket/pending" for type 1 and "pocket/income" otherwise. Pages of 10 are appended to
 * mDataList, which the adapter shares. A load-more request increments page and fetches again. A
 * page shorter than 10 ends load-more, and a failed request gives its page number back.
 */
package com.sollerio.greencar.activity.mine.wallet;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sollerio.greencar.R;
import com.sollerio.greencar.activity.base.BaseActivitySimpleHeader;
import com.sollerio.greencar.adapter.money.IncomeMoneyAdapter;
import com.sollerio.greencar.bean.OrderMoneyBean;
import com.sollerio.greencar.bean.OrderMoneyListBean;
import com.sollerio.greencar.http2.HttpX;
import com.sollerio.greencar.http2.callback.SimpleCommonCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.ViewInject;

public class IncomeMoneyDetailActivity extends BaseActivitySimpleHeader implements BaseQuickAdapter.RequestLoadMoreListener {

    @ViewInject(R.id.money_detail_listview)
    private RecyclerView recyclerView;

    /**
     * The same list is handed to the adapter via setNewData, so addAll followed by
     * notifyDataSetChanged shows new rows.
     */
    private List<OrderMoneyBean> mDataList = new ArrayList<>();


    private int type ;
    public static final int TYPE_UNSETLEMENT = 1;
    public  static  final int TYPE_INCOME = 2;


    IncomeMoneyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read here for the title and again in initViewsAndEvents for the adapter and endpoint; a
        // missing extra means unsettled.
        type = getIntent().getIntExtra("type", TYPE_UNSETLEMENT);

        if (type == TYPE_INCOME){
            setTitle("收入总金额");
        }else {
            setTitle("未结算金额");
        }

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_income_money_detail;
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
        type = getIntent().getIntExtra("type", TYPE_UNSETLEMENT);
        adapter = new IncomeMoneyAdapter(this,type,R.layout.item_money_detail);
        adapter.setNewData(mDataList);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Scrolling to the end calls onLoadMoreRequested.
        adapter.setOnLoadMoreListener(this, recyclerView);
        getListData();
    }

    /**
     * Starts at 1, and the first request from initViewsAndEvents uses it unchanged.
     */
    int page = 1;
    @Override
    public void onLoadMoreRequested() {
        // Incremented before the request: after a full page 1, the next call asks for page 2.
        page++;
        getListData();
    }





    private void getListData() {
        SimpleCommonCallback<OrderMoneyListBean> callback = new SimpleCommonCallback<OrderMoneyListBean>(this) {

            @Override
            public void onSuccess(OrderMoneyListBean orderMoneyBean, Call call, Response response) {
                if (orderMoneyBean.getStatus() == 1) {
                    mDataList.addAll(orderMoneyBean.getData().getParam().getList());
                    adapter.notifyDataSetChanged();
                    // With 7 rows the list ends; with exactly 10 another request is allowed, and
                    // it may come back with fewer rows and end there.
                    if (orderMoneyBean.getData().getParam().getList().size() < 10) {
                        adapter.loadMoreEnd();
                    } else {
                        adapter.loadMoreComplete();
                    }
                } else {
                    showToast(orderMoneyBean.getInfo());
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Clearing the loading state lets the user trigger load-more again after a
                // failure.
                adapter.loadMoreComplete();
                // A failed load-more gives its page back for the next try.
                if (page > 1) {
                    // The guard keeps page at least 1, so a failed first load leaves it at 1.
                    page--;
                }
            }
        }.setShowProgress(true);
       // The limit of 10 matches the page-size test in onSuccess that decides when loading ends.
       if (type == TYPE_UNSETLEMENT){
           HttpX.post("pocket/pending")
                   .params("page", page)
                   .params("limit", 10)
                   .execute(callback);
       }else {
           HttpX.post("pocket/income")
                   .params("page", page)
                   .params("limit", 10)
                   .execute(callback);
       }
    }

}
