/*
 * Binds order income records to rows showing the order number, site name, amount, actual amount
 * and formatted time.
 */
package com.sollerio.greencar.adapter.money;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sollerio.greencar.R;
import com.sollerio.greencar.bean.OrderMoneyBean;

import java.text.SimpleDateFormat;
import java.util.Date;

public class IncomeMoneyAdapter extends BaseQuickAdapter<OrderMoneyBean, BaseViewHolder> {

    private Context context;
    /**
     * Set once in the constructor. A value of 1 hides the order status view on every row, and any
     * other value leaves that view as laid out.
     */
    private int type = 0;

    public IncomeMoneyAdapter(Context context,int type, int layoutResId) {
        super(layoutResId);
        this.context = context;
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderMoneyBean item) {
        helper.setText(R.id.order_num,"工单编号:" + item.getOrder_no());
        helper.setText(R.id.name,item.getSite_name());
        helper.setText(R.id.order_price,item.getAmount());
        helper.setText(R.id.bottom_right_text,item.getActual_amount());
        // The time is taken as whole seconds, and appending "000" turns it into milliseconds, so
        // "1234567890" becomes 1234567890000. A non-numeric value makes Long.valueOf throw
        // NumberFormatException. Formatting uses the default time zone.
        Date date = new Date(Long.valueOf(item.getTime() + "000"));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        helper.setText(R.id.order_time,sdf.format(date));
        if (type == 1){
            helper.getView(R.id.order_status).setVisibility(View.GONE);
        }
    }


}
