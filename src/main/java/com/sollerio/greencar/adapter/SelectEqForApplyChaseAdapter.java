/*
 * Shows each equipment entry with its model name, a brand, number and name line, and a selection
 * icon. When parts have been selected for it, a count replaces the arrow image. The count and the
 * selected flag are read separately, so a row can show a count while unselected, or the reverse.
 */
package com.sollerio.greencar.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sollerio.greencar.R;
import com.sollerio.greencar.bean.EquipmentBean;
import com.drabenia.customlibrary.baseadapter.BaseViewHolder;
import com.drabenia.customlibrary.baseadapter.MyBaseAdapter;

import java.util.List;

public class SelectEqForApplyChaseAdapter extends MyBaseAdapter<EquipmentBean.DataBean.ParamBean> {

    public SelectEqForApplyChaseAdapter(Context mContext, int layoutId, List<EquipmentBean.DataBean.ParamBean> mData) {
        super(mContext, layoutId, mData);
    }

    @Override
    public void setConvert(BaseViewHolder viewHolder, EquipmentBean.DataBean.ParamBean paramBean) {
        viewHolder.setTextView(R.id.title_tv, paramBean.getModel_name());
        ImageView rightImage = viewHolder.getView(R.id.right_image);
        LinearLayout selectPartLinear = viewHolder.getView(R.id.select_part_linear);

        // A count of zero shows the right-hand arrow and hides the count area. Any other count
        // swaps the two, so 3 is shown as "3个".
        if (paramBean.getSelect_num()==0){
            rightImage.setVisibility(View.VISIBLE);
            selectPartLinear.setVisibility(View.GONE);
        }else{
            viewHolder.setTextView(R.id.select_num_text, String.valueOf(paramBean.getSelect_num()) + "个");
            rightImage.setVisibility(View.GONE);
            selectPartLinear.setVisibility(View.VISIBLE);
        }

        // String concatenation prints a null brand, number or name as the text "null".
        viewHolder.setTextView(R.id.desc_tv, "品牌：" + paramBean.getBrand_name() + " 编号：" + paramBean.getNumber() + " 设备：" + paramBean.getName());
        ImageView status_iv = viewHolder.getView(R.id.status_iv);
        if (paramBean.isSelected()) {
            status_iv.setBackgroundResource(R.mipmap.icon_selected);
        } else {
            status_iv.setBackgroundResource(R.mipmap.un_select_icon);
        }
    }
}
