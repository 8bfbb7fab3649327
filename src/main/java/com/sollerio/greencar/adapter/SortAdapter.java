/*
 * Lists sort options by name and shows a check icon on each option whose checked flag is set, in
 * the same way as the range list.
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

public class SortAdapter extends MyBaseAdapter<IndexCategoryBean.DataBean.SortBean> {

    public SortAdapter(Context mContext, int layoutId, List<IndexCategoryBean.DataBean.SortBean> mData) {
        super(mContext, layoutId, mData);
    }

    @Override
    public void setConvert(BaseViewHolder viewHolder, IndexCategoryBean.DataBean.SortBean sortBean) {
        viewHolder.setTextView(R.id.item_name, sortBean.getName());
        ImageView status_iv = viewHolder.getView(R.id.status_iv);
        // Visibility is set in both branches, so the icon always matches the current flag.
        // INVISIBLE holds the icon's space, so unchecked names line up with checked ones.
        if (sortBean.isChecked()){
            status_iv.setVisibility(View.VISIBLE);
        }else{
            status_iv.setVisibility(View.INVISIBLE);
        }
    }

}
