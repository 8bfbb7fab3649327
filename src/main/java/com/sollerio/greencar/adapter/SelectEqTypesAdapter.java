/*
 * Binds each equipment entry of a fault order to a row with the model name, the equipment name, a
 * brand and number line, and a check icon driven by the checked flag.
 */
package com.sollerio.greencar.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.sollerio.greencar.R;
import com.sollerio.greencar.bean.OrderFaultBean;
import com.drabenia.customlibrary.baseadapter.BaseViewHolder;
import com.drabenia.customlibrary.baseadapter.MyBaseAdapter;

import java.util.List;

public class SelectEqTypesAdapter extends MyBaseAdapter<OrderFaultBean.DataBean.ParamBean> {

    public SelectEqTypesAdapter(Context mContext, int layoutId, List<OrderFaultBean.DataBean.ParamBean> mData) {
        super(mContext, layoutId, mData);
    }

    @Override
    public void setConvert(BaseViewHolder viewHolder, OrderFaultBean.DataBean.ParamBean paramBean) {
        viewHolder.setTextView(R.id.model_name, paramBean.getModel_name());
        viewHolder.setTextView(R.id.equip_name, paramBean.getName());
        // Brand and number are joined into one labelled line, and a null value appears there as
        // "null".
        viewHolder.setTextView(R.id.desc_tv, "品牌：" + paramBean.getBrand_name() + " 编号：" + paramBean.getNumber());
        ImageView status_iv = viewHolder.getView(R.id.status_iv);
        // INVISIBLE keeps the icon's space, so unchecked rows keep the same layout as checked
        // ones.
        if (paramBean.isChecked()) {
            status_iv.setVisibility(View.VISIBLE);
        } else {
            status_iv.setVisibility(View.INVISIBLE);
        }
    }
}
