/*
 * Adapts a list of question beans to rows of the given layout. Its setConvert binds no fields, so
 * every row appears just as its layout is inflated, with no per-item text, images or listeners.
 */
package com.sollerio.greencar.adapter;

import android.content.Context;

import com.sollerio.greencar.bean.QuestionBean;
import com.drabenia.customlibrary.baseadapter.BaseViewHolder;
import com.drabenia.customlibrary.baseadapter.MyBaseAdapter;

import java.util.List;

public class InfoDetailAdapte extends MyBaseAdapter<QuestionBean.DataBean.ParamBean> {
    private Context mContext;
    public InfoDetailAdapte(Context context, int layoutId, List<QuestionBean.DataBean.ParamBean> dataList) {
        super(context, layoutId, dataList);
        this.mContext = context;
    }

    @Override
    public void setConvert(BaseViewHolder viewHolder, QuestionBean.DataBean.ParamBean paramBean) {
    }
}
