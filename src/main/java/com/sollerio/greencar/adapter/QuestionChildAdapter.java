/*
 * Renders each question child entry as a text label with a selection icon that follows the entry's
 * checked flag.
 */
package com.sollerio.greencar.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.sollerio.greencar.R;
import com.sollerio.greencar.bean.QuestChildBean;
import com.drabenia.customlibrary.baseadapter.BaseViewHolder;
import com.drabenia.customlibrary.baseadapter.MyBaseAdapter;

import java.util.List;

public class QuestionChildAdapter extends MyBaseAdapter<QuestChildBean> {

    public QuestionChildAdapter(Context mContext, int layoutId, List<QuestChildBean> mData) {
        super(mContext, layoutId, mData);
    }

    @Override
    public void setConvert(BaseViewHolder viewHolder, QuestChildBean questChildBean) {
        viewHolder.setTextView(R.id.child_tv, questChildBean.getStr());
        ImageView status_iv = viewHolder.getView(R.id.status_iv);
        // The icon is set in both branches, so a row always shows the icon for its current flag,
        // whatever it showed before.
        if (questChildBean.isChecked()){
            status_iv.setBackgroundResource(R.mipmap.circle_selected_icon);
        }else{
            status_iv.setBackgroundResource(R.mipmap.un_select_icon);
        }
    }
}
