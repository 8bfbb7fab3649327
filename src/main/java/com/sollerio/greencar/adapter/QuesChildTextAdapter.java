/*
 * Shows each question child entry as a label plus its content text, and gives rows whose content
 * is still empty a distinct background.
 */
package com.sollerio.greencar.adapter;

import android.content.Context;
import android.widget.LinearLayout;

import com.sollerio.greencar.R;
import com.sollerio.greencar.bean.QuestChildBean;
import com.drabenia.customlibrary.baseadapter.BaseViewHolder;
import com.drabenia.customlibrary.baseadapter.MyBaseAdapter;

import java.util.List;

public class QuesChildTextAdapter extends MyBaseAdapter<QuestChildBean> {

    public QuesChildTextAdapter(Context mContext, int layoutId, List<QuestChildBean> mData) {
        super(mContext, layoutId, mData);
    }

    @Override
    public void setConvert(BaseViewHolder viewHolder, QuestChildBean questChildBean) {
        viewHolder.setTextView(R.id.child_text_tv, questChildBean.getStr());
        viewHolder.setTextView(R.id.child_content_tv, questChildBean.getContent());
        LinearLayout child_linear =  viewHolder.getView(R.id.child_text_linear);
        // An empty content string gets the incomplete-marker drawable, and content must be
        // non-null because length() is called on it. Both branches set a background, so a row that
        // was flagged earlier loses the mark once its content is filled.
        if (questChildBean.getContent().length() == 0){
            child_linear.setBackgroundResource(R.drawable.eq_info_uncomplete);
        }else{
            child_linear.setBackgroundResource(R.color.color_clear);
        }
    }
}
