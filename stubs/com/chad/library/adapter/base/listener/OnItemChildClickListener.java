/* Replacement for BaseRecyclerViewAdapterHelper (not served): written from the app's callers. */
package com.chad.library.adapter.base.listener;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Touch listener for RecyclerView.addOnItemTouchListener: a single tap on a child view that the
 * row registered with BaseViewHolder.addOnClickListener is reported with its data position.
 */
public abstract class OnItemChildClickListener extends RecyclerView.SimpleOnItemTouchListener {

    private GestureDetector gestureDetector;
    private RecyclerView recyclerView;

    public abstract void onSimpleItemChildClick(BaseQuickAdapter adapter, View view, int position);

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (gestureDetector == null || recyclerView != rv) {
            recyclerView = rv;
            gestureDetector = new GestureDetector(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent event) {
                    dispatchTap(event);
                    return false;
                }
            });
        }
        gestureDetector.onTouchEvent(e);
        return false;
    }

    private void dispatchTap(MotionEvent e) {
        RecyclerView rv = recyclerView;
        if (rv == null || !(rv.getAdapter() instanceof BaseQuickAdapter)) {
            return;
        }
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        if (child == null) {
            return;
        }
        RecyclerView.ViewHolder viewHolder = rv.getChildViewHolder(child);
        if (!(viewHolder instanceof BaseViewHolder)) {
            return;
        }
        BaseViewHolder holder = (BaseViewHolder) viewHolder;
        BaseQuickAdapter adapter = (BaseQuickAdapter) rv.getAdapter();
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        position -= adapter.getHeaderLayoutCount();
        if (position < 0 || position >= adapter.getData().size()) {
            return;
        }
        // When registered views are nested, the smallest one under the finger wins.
        View hit = null;
        long hitArea = Long.MAX_VALUE;
        for (Integer id : holder.getChildClickViewIds()) {
            View view = holder.getView(id);
            if (view == null || !view.isShown() || !contains(rv, view, e.getX(), e.getY())) {
                continue;
            }
            long area = (long) view.getWidth() * view.getHeight();
            if (area < hitArea) {
                hit = view;
                hitArea = area;
            }
        }
        if (hit != null) {
            onSimpleItemChildClick(adapter, hit, position);
        }
    }

    /** Whether (x, y), in the RecyclerView's own coordinates, falls inside view. */
    private static boolean contains(RecyclerView rv, View view, float x, float y) {
        int[] rvLocation = new int[2];
        int[] location = new int[2];
        rv.getLocationInWindow(rvLocation);
        view.getLocationInWindow(location);
        float left = location[0] - rvLocation[0];
        float top = location[1] - rvLocation[1];
        return x >= left && x < left + view.getWidth() && y >= top && y < top + view.getHeight();
    }
}
