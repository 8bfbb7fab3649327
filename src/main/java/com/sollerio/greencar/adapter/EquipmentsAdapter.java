/*
 * Binds each equipment entry to a row that shows its model name, its name, and one line combining
 * brand and number. A finish image is shown for any status other than "0".
 */
package com.sollerio.greencar.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.sollerio.greencar.R;
import com.sollerio.greencar.bean.EquipmentBean;
import com.drabenia.customlibrary.baseadapter.BaseViewHolder;
import com.drabenia.customlibrary.baseadapter.MyBaseAdapter;

import java.util.List;

public class EquipmentsAdapter extends MyBaseAdapter<EquipmentBean.DataBean.ParamBean> {

    public EquipmentsAdapter(Context context, int layoutId, List<EquipmentBean.DataBean.ParamBean> dataList) {
        super(context, layoutId, dataList);
    }

    @Override
    public void setConvert(BaseViewHolder viewHolder, EquipmentBean.DataBean.ParamBean paramBean) {
        viewHolder.setTextView(R.id.model_name,paramBean.getModel_name());
        viewHolder.setTextView(R.id.equip_name,paramBean.getName());
        // Joins both labelled values into one line; for example brand X and number 12 give "品牌：X
        // 编号：12".
        viewHolder.setTextView(R.id.desc_tv,"品牌："+paramBean.getBrand_name()+" "+"编号："+paramBean.getNumber());
        ImageView finish_iv = viewHolder.getView(R.id.finish_iv);
        // TextUtils.equals does not throw on null, so a null status is treated as "not 0" and the
        // finish image is shown.
        if (TextUtils.equals(paramBean.getStatus(),"0")){
            finish_iv.setVisibility(View.GONE);
        }else {
            finish_iv.setVisibility(View.VISIBLE);
        }
    }
}
