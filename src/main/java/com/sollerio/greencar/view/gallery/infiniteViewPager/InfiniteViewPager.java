package com.sollerio.greencar.view.gallery.infiniteViewPager;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A ViewPager whose pages go round: after the last page comes the first again, both ways. A tap
 * on the pager reports the page shown, counted in the given adapter's pages.
 */
public class InfiniteViewPager extends ViewPager {

    /**
     * How many times the real pages are repeated each way; far more than anyone swipes.
     */
    private static final int LOOPS = 1000;

    private OnItemClickListener mOnItemClickListener;
    private final GestureDetector mTapDetector;

    public InfiniteViewPager(Context context) {
        this(context, null);
    }

    public InfiniteViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (mOnItemClickListener != null && getAdapter() != null) {
                    mOnItemClickListener.onItemClick(getRealItem(getCurrentItem()));
                }
                return false;
            }
        });
    }

    /**
     * Wraps the adapter so its pages repeat, and starts in the middle of the repeats on its first
     * page.
     */
    @Override
    public void setAdapter(PagerAdapter adapter) {
        if (adapter == null || adapter instanceof InfinitePagerAdapter) {
            super.setAdapter(adapter);
            return;
        }
        InfinitePagerAdapter infinite = new InfinitePagerAdapter(adapter);
        super.setAdapter(infinite);
        int realCount = adapter.getCount();
        if (realCount > 0) {
            super.setCurrentItem(realCount * LOOPS, false);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mTapDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    private int getRealItem(int position) {
        PagerAdapter adapter = getAdapter();
        if (adapter instanceof InfinitePagerAdapter) {
            return ((InfinitePagerAdapter) adapter).toRealPosition(position);
        }
        return position;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Shows the real adapter's pages over and over; each position is handed on as its real page.
     */
    private static class InfinitePagerAdapter extends PagerAdapter {

        private final PagerAdapter mAdapter;

        InfinitePagerAdapter(PagerAdapter adapter) {
            mAdapter = adapter;
            mAdapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        int toRealPosition(int position) {
            int realCount = mAdapter.getCount();
            return realCount == 0 ? 0 : position % realCount;
        }

        @Override
        public int getCount() {
            int realCount = mAdapter.getCount();
            // A single page does not go round.
            return realCount <= 1 ? realCount : realCount * LOOPS * 2;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return mAdapter.instantiateItem(container, toRealPosition(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            mAdapter.destroyItem(container, toRealPosition(position), object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return mAdapter.isViewFromObject(view, object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mAdapter.getPageTitle(toRealPosition(position));
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
