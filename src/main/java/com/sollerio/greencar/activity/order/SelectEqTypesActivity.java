/*
 * Lets the user choose equipment models for a site and returns them to the caller. The models for
 * site_id are fetched from order/fault into a list that the adapter shows. A tap flips a model's
 * checked flag, and Confirm joins the checked model ids into a comma-separated string returned as
 * s_eq_id with RESULT_OK. Confirm refuses to close while nothing is checked.
 */
package com.sollerio.greencar.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sollerio.greencar.R;
import com.sollerio.greencar.activity.base.BaseActivity;
import com.sollerio.greencar.activity.base.BaseActivitySimpleHeader;
import com.sollerio.greencar.adapter.SelectEqTypesAdapter;
import com.sollerio.greencar.bean.OrderFaultBean;
import com.sollerio.greencar.http2.HttpX;
import com.sollerio.greencar.http2.callback.SimpleCommonCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class SelectEqTypesActivity extends BaseActivitySimpleHeader {
    private String site_id;
    /**
     * The adapter keeps this same list instance; the fetch clears and refills it in place rather
     * than replacing it, so notifyDataSetChanged is enough to show new data.
     */
    private List<OrderFaultBean.DataBean.ParamBean> mParamBeanList = new ArrayList<>();
    @ViewInject(R.id.base_right)
    TextView base_right;
    @ViewInject(R.id.types_lv)
    ListView types_lv;
    private SelectEqTypesAdapter mSelectEqTypesAdapter;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_select_eq_types;
    }

    @Override
    protected boolean isBindEventBus() {
        return false;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        site_id = extras.getString("site_id");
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
        setTitle("选择设备型号");
        base_right.setVisibility(View.VISIBLE);
        base_right.setText("确认");
        base_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty result from getSelect means no row is checked.
                if (TextUtils.isEmpty(getSelect())) {
                    showToast("请选择设备");
                } else {
                    Bundle bundle = new Bundle();
                    // getSelect runs a second time here; it gives the same string because nothing
                    // changes the list between the two calls.
                    bundle.putString("s_eq_id", getSelect());
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        mSelectEqTypesAdapter = new SelectEqTypesAdapter(SelectEqTypesActivity.this, R.layout.item_select_eq_types,
                mParamBeanList);
        types_lv.setAdapter(mSelectEqTypesAdapter);
        // The adapter is attached before the fetch, so the callback's notifyDataSetChanged always
        // has an adapter to refresh.
        getEquiment();
        types_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mParamBeanList.get(position).setChecked(!mParamBeanList.get(position).isChecked());
                mSelectEqTypesAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Joins the model ids of the checked rows in list order, each followed by a comma. With ids 3
     * and 7 checked the result is "3,7,", and with none checked it is an empty string.
     */
    private String getSelect() {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < mParamBeanList.size(); i++) {
            if (mParamBeanList.get(i).isChecked())
                stringBuilder.append(mParamBeanList.get(i).getModel_id() + ",");
        }
        return stringBuilder.toString();
    }

    @Event(value = {R.id.base_right})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.base_right:
                finish();
                break;
            default:
                break;
        }
    }

    private void getEquiment() {
        HttpX.post("order/fault").params("site_id", site_id).execute(new SimpleCommonCallback<OrderFaultBean>
                (SelectEqTypesActivity.this) {
            @Override
            public void onSuccess(OrderFaultBean orderFaultBean, Call call, Response response) {
                // Only a status of 1 replaces the list; any other status leaves it unchanged and
                // shows no message.
                if (orderFaultBean.getStatus() == 1) {
                    mParamBeanList.clear();
                    mParamBeanList.addAll(orderFaultBean.getData().getParam());
                    mSelectEqTypesAdapter.notifyDataSetChanged();
                }
            }
        }.setShowProgress(true));
    }
}
