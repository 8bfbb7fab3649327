/*
 * Caches one inflated list row: get either inflates a new row and stores the new holder as its
 * tag, or takes the holder back from a recycled row's tag, and in both cases records the row's
 * position. getView looks each child view up by id once and keeps it in a SparseArray, and
 * setTextView builds on it so that rows can be filled in chained calls.
 */
package com.drabenia.customlibrary.baseadapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A ListView row and its looked-up views, kept as the row's tag.
 */
public class BaseViewHolder {

    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;
    private int position;

    private BaseViewHolder(Context context, ViewGroup parent, int layoutId) {
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        convertView.setTag(this);
    }

    public static BaseViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        // A non-null convertView must have been made by this class, or the cast of its tag fails.
        BaseViewHolder holder = convertView == null ? new BaseViewHolder(context, parent, layoutId)
                : (BaseViewHolder) convertView.getTag();
        holder.position = position;
        return holder;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            // An id that is not found is stored as null, which reads as a miss, so it is searched
            // for again on the next call.
            views.put(viewId, view);
        }
        return (V) view;
    }

    public BaseViewHolder setTextView(int viewId, String text) {
        TextView textView = getView(viewId);
        textView.setText(text);
        return this;
    }

    public View getConvertView() {
        return convertView;
    }

    public int getPosition() {
        return position;
    }
}
