/*
 * Shows a paged list of wallet money records from pocket/detail, fifteen rows per page, with an
 * optional filter picked from a dropdown under the title. The filter is kept in type and the page
 * number in p, and getListData reads both when it builds each request. Picking a filter resets p
 * to 1 and reloads. A load-more request from the adapter raises p and fetches the next page, and a
 * failed fetch lowers p again so that page can be requested anew.
 */
package com.sollerio.greencar.activity.mine.wallet;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sollerio.greencar.R;
import com.sollerio.greencar.activity.base.BaseActivity;
import com.sollerio.greencar.activity.base.BaseActivitySimpleHeader;
import com.sollerio.greencar.activity.load.callback.HttpBaseBean2;
import com.sollerio.greencar.adapter.money.MoneyAdapter;
import com.sollerio.greencar.bean.MoneyBean;
import com.sollerio.greencar.bean.MoneyListBean;
import com.sollerio.greencar.http2.HttpX;
import com.sollerio.greencar.http2.callback.SimpleCommonCallback;
import com.sollerio.greencar.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.ViewInject;

public class MoneyDetailActivity extends BaseActivitySimpleHeader implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.base_title)
    private TextView titleTV;//标题
    @ViewInject(R.id.money_detail_listview)
    private RecyclerView recyclerView;

    public static int TYPE_UNSETTLE = 1;
    public static int TYPE_INCOME = 2;
    /**
     * Sent as the addition parameter; -1 means no filter, so the parameter is left out. Popup rows
     * 0, 1 and 2 map to -1, 1 and 0.
     */
    private int type = -1;
    /**
     * Page number, starting at 1, sent with each request; only page 1 replaces the list, while
     * higher pages append to it.
     */
    int p = 1;
    /**
     * Rows shown by the adapter; getListData clears and fills this list.
     */
    private List<MoneyBean> mDataList = new ArrayList<>();
    MoneyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("金额明细");

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_money_detail;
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
        // setCompoundDrawables draws with the bounds already set on the drawable, so they are set
        // here to its own minimum size; the arrow goes right of the title with a 5 dp gap
        // converted to pixels.
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.mipmap.icon_arrow_down, null);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        titleTV.setCompoundDrawables(null, null, drawable, null);
        titleTV.setCompoundDrawablePadding(DisplayUtil.dipToPix(this, 5));

        titleTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is built on the first tap only and then reused, so its click listener
                // is set once and reads the live type and p fields.
                if (moneyDetailPopWindow == null) {
                    moneyDetailPopWindow = new MoneyDetailPopWindow(MoneyDetailActivity.this);
                    moneyDetailPopWindow.setCheckedPosition(type)
                            .setClickListener(new MoneyDetailPopWindow.OnClickListener() {
                                @Override
                                public void click(int position) {
                                    // Row 0 clears the filter (-1), row 1 sends 1 and row 2 sends
                                    // 0; any other position leaves type unchanged but still
                                    // reloads.
                                    switch (position) {
                                        case 0:
                                            type = -1;
                                            break;
                                        case 1:
                                            type = 1;
                                            break;
                                        case 2:
                                            type = 0;
                                            break;
                                    }
                                    // A new filter starts from page 1, so the first response
                                    // replaces the rows of the previous filter.
                                    p = 1;
                                    getListData();
                                }
                            });
                }
                // Before each show, the check mark moves to the row that matches the current type,
                // which is the reverse of the mapping above; for example, type 0 checks row 2. The
                // popup drops below the title_ild view.
                switch (type) {
                    case -1:
                        moneyDetailPopWindow.setCheckedPosition(0).show(findViewById(R.id.title_ild));
                        break;
                    case 0:
                        moneyDetailPopWindow.setCheckedPosition(2).show(findViewById(R.id.title_ild));
                        break;
                    case 1:
                        moneyDetailPopWindow.setCheckedPosition(1).show(findViewById(R.id.title_ild));
                        break;
                }
            }
        });

        // mDataList goes to the adapter here and is later changed in getListData, which calls
        // notifyDataSetChanged after each change; the first page is requested before the load-more
        // listener is attached.
        adapter = new MoneyAdapter(this, R.layout.item_money);
        adapter.setNewData(mDataList);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        getListData();
        // Load-more is served by this anonymous listener: it advances p before fetching, so the
        // callback sees p > 1 and appends rows.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                p++;
                getListData();
            }
        });
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMoreRequested() {

    }

    MoneyDetailPopWindow moneyDetailPopWindow;

    /**
     * Builds one request for page p with the current type filter; the response handler uses p to
     * decide between replacing and appending.
     */
    private void getListData() {
        SimpleCommonCallback callback = new SimpleCommonCallback<HttpBaseBean2<MoneyListBean>>(this) {
            @Override
            public void onSuccess(HttpBaseBean2<MoneyListBean> bean, Call call, Response response) {
                // Status 1 means success; any other status shows the server's info text and leaves
                // the list unchanged.
                if (bean.getStatus() == 1) {
                    // On the first page, old rows are dropped before the new ones are added, and
                    // load-more starts over.
                    if (p == 1) {
                        mDataList.clear();
                        adapter.setNewData(mDataList);
                    }
                    mDataList.addAll(bean.getValidData().getList());
                    adapter.notifyDataSetChanged();
                    // A reported total under 15 sets the footer to no more data; otherwise
                    // load-more stays open. For example, a total of 12 ends paging, while 40
                    // allows another page.
                    if (bean.getValidData().getTotal() < 15) {
                        adapter.loadMoreEnd();
                    } else {
                        adapter.loadMoreComplete();
                    }
                } else {
                    showToast(bean.getInfo());
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // The load-more state is completed on failure too, so the footer leaves its
                // loading state.
                adapter.loadMoreComplete();
                // A failed load-more gives its page back for the next try.
                if (p > 1) {
                    p--;
                }
            }
        }.setShowProgress(true);
        // With no filter, the addition parameter is left out entirely; otherwise type is sent as
        // addition together with page and limit 15.
        if (type == -1) {
            HttpX.get("pocket/detail")
                    .params("page", p)
                    .params("limit", 15)
                    .execute(callback);
        } else {
            HttpX.get("pocket/detail")
                    .params("addition", type)
                    .params("page", p)
                    .params("limit", 15)
                    .execute(callback);
        }
    }
}
