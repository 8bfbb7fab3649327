/*
 * Binds each category entry to a list row from the given layout: the model name goes into the text
 * view, and the status image shows only while the entry is marked checked.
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

public class CategoryAdapter extends MyBaseAdapter<IndexCategoryBean.DataBean.ClassTypeBean> {

    public CategoryAdapter(Context context, int layoutId, List<IndexCategoryBean.DataBean.ClassTypeBean> dataList) {
        super(context, layoutId, dataList);
    }

    @Override
    public void setConvert(BaseViewHolder viewHolder, IndexCategoryBean.DataBean.ClassTypeBean classTypeBean) {
        viewHolder.setTextView(R.id.item_name,classTypeBean.getModelName());
        ImageView status_iv = viewHolder.getView(R.id.status_iv);
        // Both branches set visibility because the base adapter may reuse a row view that showed
        // another entry.
        if (classTypeBean.isChecked()){
            status_iv.setVisibility(View.VISIBLE);
        }else {
            // INVISIBLE keeps the image's space, so checked and unchecked rows stay aligned.
            status_iv.setVisibility(View.INVISIBLE);
        }
    }
}
