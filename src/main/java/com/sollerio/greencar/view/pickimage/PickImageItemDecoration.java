/*
 * Spaces out the items of a BaseQuickAdapter grid and paints a background behind them.
 * getItemOffsets gives data items an even gap of itemSpan pixels at the grid edges and between
 * columns. For multi-type adapters this applies only to MultiImageItemType entries, and non-grid
 * layouts get zero offsets. onDraw then paints each data item's decorated bounds in
 * contentBgColor. Both methods turn child positions into data indices by subtracting the header
 * count, and both need the RecyclerView's adapter to be a BaseQuickAdapter, or the cast fails.
 */
package com.sollerio.greencar.view.pickimage;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class PickImageItemDecoration extends RecyclerView.ItemDecoration{

    public static final int MultiTextItemType = 0;
    /**
     * This is the only type value the decoration checks; multi-type items of any other type get
     * default offsets.
     */
    public static final int MultiImageItemType = 1;
    public static final int MultiItemType = 10;

    private final Activity context;
    private int itemSpan;

    private int contentBgColor;

    public PickImageItemDecoration(Activity context) {
        this.context = context;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Display density turns the 10dp default into pixels; for example, density 3.0 gives 30.
        context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        //10dp内边距
        itemSpan = (int) (10 * displayMetrics.density);

        contentBgColor = Color.WHITE;
    }

    public PickImageItemDecoration setContentBg(int contentBg) {
        this.contentBgColor = contentBg;
        return this;
    }

    /**
     * Takes pixels, not dp, and replaces the converted default; returns this so calls can be
     * chained.
     */
    public PickImageItemDecoration setItemSpan(int itemSpan) {
        this.itemSpan = itemSpan;
        return this;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // Balanced by restore() below, so the canvas state does not leak to later drawing.
        c.save();

        Paint paint = new Paint();

        paint.setColor(contentBgColor);

        final int childCount = parent.getChildCount();
        BaseQuickAdapter adapter = (BaseQuickAdapter) parent.getAdapter();

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            int adapterPosition = parent.getChildAdapterPosition(child);
            // Subtracting the header views makes the index point into getData(); header and footer
            // children fall outside its range.
            int beanItemPosition = adapterPosition - adapter.getHeaderLayoutCount();
            if (adapter.getData().size() <= 0 || beanItemPosition < 0 || beanItemPosition >= adapter.getData().size()) {
                continue;
            }

            Rect mBounds = new Rect();
            //获取装饰View组件的LTRB，包含在平面上绘制时，如果你在之前指定 分割线宽度
            parent.getDecoratedBoundsWithMargins(child, mBounds);
            //扩充内容范围
            mBounds.right = parent.getRight();
            // Fills the area including the offsets from getItemOffsets, so the gaps around items
            // show the content colour; the right edge is stretched to parent.getRight().
            c.drawRect(mBounds, paint);
        }
        c.restore();
    }

    /**
     * 在该方法中绘制的内容会在任何Item View（如果有）的绘制操作之上
     */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        final RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        BaseQuickAdapter adapter = (BaseQuickAdapter) parent.getAdapter();
        //包含HeaderView
        int adapterPosition = parent.getChildAdapterPosition(view);
        //不包含HeaderView
        int beanItemPosition = adapterPosition - adapter.getHeaderLayoutCount();

        // True for children before or after the data entries, or when the data list is empty.
        boolean outsideData = adapter.getData().size() <= 0 || beanItemPosition < 0 || beanItemPosition >= adapter.getData().size();

        if (outsideData) {
            super.getItemOffsets(outRect, view, parent, state);
            return;
        }
        //对多类型的Adapter进行处理
        if (adapter instanceof BaseMultiItemQuickAdapter) {
            MultiItemEntity multiItemEntity = (MultiItemEntity) adapter.getItem(beanItemPosition);
            // A null entry or any type other than the image type keeps the default zero offsets.
            if (multiItemEntity == null || multiItemEntity.getItemType() != MultiImageItemType) {
                super.getItemOffsets(outRect, view, parent, state);
                return;
            }
        }

        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            final int spanCount = gridLayoutManager.getSpanCount();

            // Both indices are looked up with adapterPosition, which still counts header views.
            final int spanGroupIndex = gridLayoutManager.getSpanSizeLookup().getSpanGroupIndex(adapterPosition, spanCount);
            final int spanIndex = gridLayoutManager.getSpanSizeLookup().getSpanIndex(adapterPosition, spanCount);

            /*
            * adapterPosition：在整个RecyclerView中的位置，与layoutManager.getPosition(view)不同。
            * spanGroupIndex：从上至下，从0开始
            * spanIndex：在某一行中列的索引，从0开始
            * */
            System.out.println("getItemOffsets adapterPosition " + adapterPosition + " spanGroupIndex " + spanGroupIndex + " spanIndex " + spanIndex);

            //每个item的左右间隔核心算法
            int left = itemSpan * (spanCount - spanIndex) / spanCount;
            // With itemSpan 30 and 3 columns, columns 0, 1 and 2 get left 30, 20, 10 and right 10,
            // 20, 30. Both outer edges therefore get 30, and each gap between columns is 10+20 or
            // 20+10 = 30.
            int right = itemSpan * (spanIndex + 1) / spanCount;

            // Top and bottom both get itemSpan, so rows sit 2×itemSpan apart (60 in the example)
            // while the first row's top edge gets 30.
            outRect.set(left, itemSpan, right, itemSpan);
            return;
        }

        // Layout managers that are not grids get the default zero offsets.
        super.getItemOffsets(outRect, view, parent, state);
    }
}
