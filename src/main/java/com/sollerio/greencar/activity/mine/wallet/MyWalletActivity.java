/*
 * Shows the wallet summary (balance, pending and total amount) and the five latest money records,
 * and opens the withdrawal and detail screens. Both requests run on every onResume, so the values
 * reload after returning from any screen opened here. A WithDrawSuccessEvent reloads only the
 * record list. Each list load replaces all rows instead of appending.
 */
package com.sollerio.greencar.activity.mine.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.sollerio.greencar.R;
import com.sollerio.greencar.activity.base.BaseActivity;
import com.sollerio.greencar.activity.base.BaseActivitySimpleHeader;
import com.sollerio.greencar.activity.load.callback.HttpBaseBean2;
import com.sollerio.greencar.adapter.money.MoneyAdapter;
import com.sollerio.greencar.bean.MoneyBean;
import com.sollerio.greencar.bean.MoneyListBean;
import com.sollerio.greencar.bean.WalletBean;
import com.sollerio.greencar.event.WithDrawSuccessEvent;
import com.sollerio.greencar.http2.HttpX;
import com.sollerio.greencar.http2.callback.SimpleCommonCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class MyWalletActivity extends BaseActivitySimpleHeader {


    @ViewInject(R.id.wallet_money)
    TextView walletMoneyTV;
    @ViewInject(R.id.wallet_unsettlement_money)
    TextView unsettleMoneyTV;
    @ViewInject(R.id.wallet_income_money)
    TextView incomeMoneyTV;
    @ViewInject(R.id.wallet_money_recyclerview)
    RecyclerView recyclerView;
    /**
     * The tag views are made visible only after a successful summary load.
     */
    @ViewInject(R.id.wallet_money_tag)
    TextView walletMoneyTag;

    @ViewInject(R.id.wallet_unsettlement_tag)
    TextView unsettleMoneyTag;

    @ViewInject(R.id.wallet_income_tag)
    TextView incomeMoneyTag;

    MoneyAdapter adapter;
    /**
     * Holds at most the five rows asked for in getListData; each load clears it and fills it
     * again.
     */
    List<MoneyBean> mDataList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("我的钱包");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_my_wallet;
    }

    @Override
    protected boolean isBindEventBus() {
        return true;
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


    /**
     * Only sets up the list; loading is left to onResume, which also runs on first start.
     */
    @Override
    protected void initViewsAndEvents() {
        adapter = new MoneyAdapter(this, R.layout.item_money);
        adapter.setNewData(mDataList);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
    }

    @Override
    protected void onResume() {
        // Reloads the summary and the list each time the screen comes back, for example after
        // WithDrawActivity or a detail screen closes.
        super.onResume();
        getBalanceData();
        getListData();
    }

    /**
     * The xUtils Event annotation wires the click handling for these four views, in place of
     * setOnClickListener calls.
     */
    @Event({R.id.wallet_withdraw
            , R.id.wallet_unsettlement_layout,
            R.id.wallet_income_layout,
            R.id.wallet_money_detail})
    private void clickEvent(View view) {
        switch (view.getId()) {
            case R.id.wallet_withdraw:
                Intent it = new Intent(this, WithDrawActivity.class);
                // The balance passed on is the text currently displayed, which is whatever the
                // last successful summary load set.
                it.putExtra("balance", walletMoneyTV.getText().toString());
                startActivity(it);
                break;
            case R.id.wallet_unsettlement_layout:
                Intent unsettleIte = new Intent(this, IncomeMoneyDetailActivity.class);
                // Both summary rows open the same detail screen; only the type extra differs
                // between them.
                unsettleIte.putExtra("type", IncomeMoneyDetailActivity.TYPE_UNSETLEMENT);
                startActivity(unsettleIte);
                break;
            case R.id.wallet_income_layout:
                Intent incomeIt = new Intent(this, IncomeMoneyDetailActivity.class);
                incomeIt.putExtra("type", IncomeMoneyDetailActivity.TYPE_INCOME);
                startActivity(incomeIt);
                break;
            case R.id.wallet_money_detail:
                Intent itt = new Intent(this, MoneyDetailActivity.class);
                // Opens the paged history, which has its own filter and needs no extras.
                startActivity(itt);
                break;
        }
    }

    /**
     * POSTs pocket/info with no parameters. On status 1 it fills balance, pending and amount from
     * data.param and reveals the tags; otherwise it shows the server's info text.
     */
    private void getBalanceData() {
        SimpleCommonCallback callback = new SimpleCommonCallback<WalletBean>(this) {
            @Override
            public void onSuccess(WalletBean bean, Call call, Response response) {
                if (bean.getStatus() == 1) {
                    walletMoneyTV.setText(bean.getData().getParam().getBalance());
                    unsettleMoneyTV.setText(bean.getData().getParam().getPending());
                    incomeMoneyTV.setText(bean.getData().getParam().getAmount());
                    walletMoneyTag.setVisibility(View.VISIBLE);
                    unsettleMoneyTag.setVisibility(View.VISIBLE);
                    incomeMoneyTag.setVisibility(View.VISIBLE);

                } else {
                    showToast(bean.getInfo());
                }
            }
        }.setShowProgress(true);
        HttpX.post("pocket/info")
                .execute(callback);
    }

    /**
     * Always requests page 1 with limit 5, so this screen never pages; clearing before addAll
     * keeps repeated loads from duplicating rows.
     */
    private void getListData() {
        SimpleCommonCallback callback = new SimpleCommonCallback<HttpBaseBean2<MoneyListBean>>(this) {
            @Override
            public void onSuccess(HttpBaseBean2<MoneyListBean> bean, Call call, Response response) {
                if (bean.getStatus() == 1) {
                    mDataList.clear();
                    mDataList.addAll(bean.getValidData().getList());
                    adapter.notifyDataSetChanged();
                } else {
                    showToast(bean.getInfo());
                }
            }
        }.setShowProgress(true);
        HttpX.post("pocket/detail")
                .params("page", 1)
                .params("limit", 5)
                .execute(callback);
    }


    /**
     * Reloads the record list after a withdrawal; onResume reloads the balance when this screen is
     * shown again.
     */
    public void onEventMainThread(WithDrawSuccessEvent event) {
        getListData();
    }
}
