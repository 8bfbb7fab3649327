/*
 * Binds each order from the order-list response to one row. convert fills in the order number, a
 * status label, the start time, the fee, both places with their addresses, and the distance. It
 * also registers the row's outer layout so that taps reach the adapter's child-click listener.
 */
package com.sollerio.greencar.adapter.order;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sollerio.greencar.R;
import com.sollerio.greencar.bean.InfoBean;

import java.util.List;

public class AllOrderAdapter extends BaseQuickAdapter<InfoBean.DataBean.ListBean, BaseViewHolder> {

    private Context context;

    /**
     * Changes nothing and returns the same adapter, so it can sit inside a call chain.
     */
    public AllOrderAdapter setStatus() {
        return this;
    }

    public AllOrderAdapter(Context context, int layoutResId, List<InfoBean.DataBean.ListBean> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, InfoBean.DataBean.ListBean item) {
        // A null item returns early, so a recycled row keeps whatever the previous item put in it.
        if (item == null) {
            return;
        }
        helper.addOnClickListener(R.id.all_order_layout);

        helper.setText(R.id.order_num, "工单编号:" + item.getOrder_no());


        String statusText;
        int status = item.getOrder_status();
        // The cancel flag outranks the status code: an order with status 40 shows as in progress,
        // but the same order with is_cancel true shows as being cancelled.
        if (!item.isIs_cancel()) {
            switch (status) {
                case 25:
                    statusText = "待接收";
                    break;
                case 50:
                case 100:
                    statusText = "已完成";
                    break;
                case 30:
                case 40:
                    statusText = "处理中";
                    break;
                default:
                    statusText = null;
                    break;
            }
        }else{
            statusText="取消中";
        }
        helper.setText(R.id.order_status, statusText);
        helper.setText(R.id.start_time, item.getStart_time());
        helper.setText(R.id.total_feel,item.getTotal_fee());
        helper.setText(R.id.start_name,item.getHouse());
        helper.setText(R.id.start_address,item.getStart_addr());
        helper.setText(R.id.end_name,item.getCollect_house());
        helper.setText(R.id.end_address,item.getEnd_addr());
        helper.setText(R.id.distance,"距离目的地"+item.getDistance()+"km");
    }
}
