/*
 * Shows a list of plain strings, one per row in the layout's search item text view, with no other
 * binding or click handling.
 */
package com.sollerio.greencar.adapter;

import android.content.Context;

import com.sollerio.greencar.R;
import com.drabenia.customlibrary.baseadapter.BaseViewHolder;
import com.drabenia.customlibrary.baseadapter.MyBaseAdapter;

import java.util.List;

public class HistoryAdapter extends MyBaseAdapter<String> {
    public HistoryAdapter(Context context, int layoutId, List<String> dataList) {
        super(context, layoutId, dataList);
    }

    @Override
    public void setConvert(BaseViewHolder viewHolder, String str) {
        viewHolder.setTextView(R.id.search_item_tv,str);
    }
}
