/*
 * Lists range options by name and shows a check icon on each option whose checked flag is set.
 */
package com.sollerio.greencar.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.sollerio.greencar.R;
import com.sollerio.greencar.bean.IndexCategoryBean;
import com.drabenia.customlibrary.baseadapter.BaseViewHolder;
import com.drabenia.customlibrary.baseadapter.MyBaseAdapter;

import java.util.List;

public class RangeAdapter extends MyBaseAdapter<IndexCategoryBean.DataBean.RangeBean> {

    public RangeAdapter(Context mContext, int layoutId, List<IndexCategoryBean.DataBean.RangeBean> mData) {
        super(mContext, layoutId, mData);
    }

    @Override
    public void setConvert(BaseViewHolder viewHolder, IndexCategoryBean.DataBean.RangeBean rangeBean) {
        viewHolder.setTextView(R.id.item_name, rangeBean.getName());
        ImageView status_iv = viewHolder.getView(R.id.status_iv);
        // INVISIBLE rather than GONE keeps the icon's space in unchecked rows, so names stay
        // aligned whether or not an option is checked. Both branches set visibility, so every row
        // tracks its current flag.
        if (rangeBean.isChecked()){
            status_iv.setVisibility(View.VISIBLE);
        }else{
            status_iv.setVisibility(View.INVISIBLE);
        }
    }
}
