/*
 * Binds each part to a row that shows its part_name field, with a status image whose background
 * switches between the unselected and selected icons according to the bean's isSelect flag.
 */
package com.sollerio.greencar.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.sollerio.greencar.R;
import com.sollerio.greencar.bean.PartBean;
import com.drabenia.customlibrary.baseadapter.BaseViewHolder;
import com.drabenia.customlibrary.baseadapter.MyBaseAdapter;

import java.util.List;

public class PartAdapter  extends MyBaseAdapter<PartBean> {
    public PartAdapter(Context context, int layoutId, List<PartBean> dataList) {
        super(context, layoutId, dataList);
    }

    @Override
    public void setConvert(BaseViewHolder viewHolder, PartBean partBean) {
        viewHolder.setTextView(R.id.part_name,partBean.part_name);
        ImageView status_iv = viewHolder.getView(R.id.status_iv);
        // Both branches set the background, so a reused row never keeps the previous part's icon.
        if (!partBean.isSelect){
            status_iv.setBackgroundResource(R.mipmap.un_select_icon);
        }else {
            status_iv.setBackgroundResource(R.mipmap.icon_selected);
        }
    }
}
