/*
 * Adapts knowledge list entries to rows of the given layout. setConvert binds nothing, so every
 * row shows the same inflated layout whatever its entry holds.
 */
package com.sollerio.greencar.adapter;

import android.content.Context;

import com.sollerio.greencar.bean.KnowLegeBean;
import com.drabenia.customlibrary.baseadapter.BaseViewHolder;
import com.drabenia.customlibrary.baseadapter.MyBaseAdapter;

import java.util.List;

public class KnowlegeAdapter  extends MyBaseAdapter<KnowLegeBean.DataBean.ListBean> {
    public KnowlegeAdapter(Context context, int layoutId, List<KnowLegeBean.DataBean.ListBean> dataList) {
        super(context, layoutId, dataList);
    }

    @Override
    public void setConvert(BaseViewHolder viewHolder, KnowLegeBean.DataBean.ListBean knowledgeBean) {
    }
}
