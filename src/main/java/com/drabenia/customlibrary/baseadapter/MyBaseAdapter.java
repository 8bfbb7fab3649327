/*
 * Adapts a list to a ListView. getView fetches or reuses a BaseViewHolder for the single row
 * layout, passes it and the item at that position to the subclass's setConvert, and returns the
 * row. A null list counts as zero rows.
 */
package com.drabenia.customlibrary.baseadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A ListView adapter over a list: each row is the given layout, filled by setConvert.
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected int layoutId;
    protected List<T> dataList;

    public MyBaseAdapter(Context context, int layoutId, List<T> dataList) {
        this.mContext = context;
        this.layoutId = layoutId;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public T getItem(int position) {
        // Only called for positions below getCount, so a null list is never read here.
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseViewHolder holder = BaseViewHolder.get(mContext, convertView, parent, layoutId, position);
        setConvert(holder, getItem(position));
        return holder.getConvertView();
    }

    public abstract void setConvert(BaseViewHolder viewHolder, T t);
}
