/*
 * Binds money records to rows showing the addition name, the formatted time, the amount and the
 * remark.
 */
package com.sollerio.greencar.adapter.money;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sollerio.greencar.R;
import com.sollerio.greencar.bean.MoneyBean;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.xutils.common.util.LogUtil;

public class MoneyAdapter extends BaseQuickAdapter<MoneyBean, BaseViewHolder> {

    private Context context;

    public MoneyAdapter(Context context, int layoutResId) {
        super(layoutResId);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, MoneyBean item) {
        LogUtil.e("convert money");
        TextView money_withDraw = helper.getView(R.id.money_withDraw);
        money_withDraw.setText(item.getAddition_name());

        TextView money_time = helper.getView(R.id.money_time);
        // Appending "000" turns a seconds value into milliseconds, so "1234567890" becomes
        // 1234567890000. The result is then formatted as date and 24-hour time in the default time
        // zone. A non-numeric time throws NumberFormatException.
        Date date = new Date(Long.valueOf(item.getTime() + "000"));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        money_time.setText(sdf.format(date));

        // Prefixing an empty string turns the money value into text whatever its type, so the
        // String form of setText is the one called.
        helper.setText(R.id.money_money_num, "" + item.getMoney());

        TextView remark = helper.getView(R.id.money_remark);
        remark.setText(item.getRemark());

    }
}
