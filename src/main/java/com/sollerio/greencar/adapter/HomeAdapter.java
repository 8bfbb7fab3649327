/*
 * Binds each order entry to a card with start time, fee, start and end names and addresses, and
 * distance. The grab button is registered so that its taps reach the adapter's child-click
 * listener instead of the row click.
 */
package com.sollerio.greencar.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sollerio.greencar.R;
import com.sollerio.greencar.bean.OrderListBean;

import java.util.List;

public class HomeAdapter extends BaseQuickAdapter<OrderListBean.DataBean.ListBean, BaseViewHolder> {
    public HomeAdapter(int layoutResId, List<OrderListBean.DataBean.ListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderListBean.DataBean.ListBean item) {
        // This registers the button with the adapter's child-click routing; the row itself still
        // has its own click.
        helper.addOnClickListener(R.id.grap_btn);
        helper.setText(R.id.start_time,item.getStart_time());
        helper.setText(R.id.total_feel,item.getTotal_fee());
        helper.setText(R.id.start_name,item.getHouse());
        helper.setText(R.id.start_address,item.getStart_addr());
        helper.setText(R.id.end_name,item.getCollect_house());
        helper.setText(R.id.end_address,item.getEnd_addr());
        // Adds a label in front of the distance and "km" after it, so a distance of 3.5 gives
        // "距离目的地3.5km".
        helper.setText(R.id.distance,"距离目的地"+item.getDistance()+"km");
        helper.setText(R.id.total_feel,item.getTotal_fee());
    }
}
