package com.pelveto;

import java.util.List;

/**
 * The lines a VerticalRollingTextView rolls through: one per item of the list, turned into text by
 * the subclass.
 */
public abstract class DataSetAdapter<T> {

    private final List<T> mData;

    public DataSetAdapter(List<T> data) {
        mData = data;
    }

    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public String getText(int index) {
        return text(mData.get(index));
    }

    protected abstract String text(T t);
}
