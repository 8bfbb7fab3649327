package com.sollerio.greencar.view.dragview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A side drawer. The first child is the menu, the second the main content, which slides right
 * to uncover the menu. The drawer opens by open(), or by dragging from the left edge; it closes
 * by close(), by dragging the main content back, or by a tap on the main content while open.
 */
public class DragLayout extends FrameLayout {

    public enum Status {
        Drag, Open, Close
    }

    /**
     * Share of the width the main content moves right when open.
     */
    private static final float RANGE_RATIO = 0.7f;
    private static final long ANIMATION_DURATION = 250;

    private final ViewDragHelper dragHelper;
    private View menuView;
    private View mainView;
    private int range;
    private int mainLeft;
    private Status status = Status.Close;
    private ValueAnimator animator;
    private float downX;
    private float downY;

    public DragLayout(Context context) {
        this(context, null);
    }

    public DragLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
        dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only an opened drawer's main content is picked up directly; a closed one is taken
            // from the edge, so the pages inside keep their own horizontal swipes.
            return child == mainView && status != Status.Close;
        }

        @Override
        public void onEdgeDragStarted(int edgeFlags, int pointerId) {
            cancelAnimation();
            dragHelper.captureChildView(mainView, pointerId);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return range;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return Math.max(0, Math.min(left, range));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return 0;
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            status = Status.Drag;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            mainLeft = left;
            updateMenu();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            if (xvel > 0 || (xvel == 0 && mainLeft > range / 2)) {
                open(true);
            } else {
                close(true);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() < 2) {
            throw new IllegalStateException("DragLayout needs two children: the menu and the main content");
        }
        menuView = getChildAt(0);
        mainView = getChildAt(1);
        mainView.setClickable(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        range = (int) (w * RANGE_RATIO);
        if (status == Status.Open) {
            mainLeft = range;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The main content keeps its slide position through layout passes.
        mainView.layout(mainLeft, mainView.getTop(), mainLeft + mainView.getMeasuredWidth(), mainView.getBottom());
        updateMenu();
    }

    private void updateMenu() {
        float percent = range == 0 ? 0 : mainLeft / (float) range;
        menuView.setVisibility(mainLeft > 0 ? VISIBLE : INVISIBLE);
        menuView.setTranslationX(-range * 0.3f * (1 - percent));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (status == Status.Open && ev.getActionMasked() == MotionEvent.ACTION_DOWN && ev.getX() >= mainLeft) {
            // While open, touches on the main content belong to the drawer (drag back or tap to
            // close), not to the views inside it.
            return true;
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && status == Status.Open) {
            int slop = dragHelper.getTouchSlop();
            if (Math.abs(event.getX() - downX) < slop && Math.abs(event.getY() - downY) < slop && downX >= mainLeft) {
                close(true);
            }
        }
        return true;
    }

    /**
     * Opens the drawer, sliding when animate is true.
     */
    public void open(boolean animate) {
        status = Status.Open;
        slideTo(range, animate);
    }

    public void close() {
        close(true);
    }

    public void close(boolean animate) {
        status = Status.Close;
        slideTo(0, animate);
    }

    /**
     * Open or Close as soon as open()/close() is called or a drag is released; Drag while a
     * finger moves the main content.
     */
    public Status getStatus() {
        return status;
    }

    private void cancelAnimation() {
        if (animator != null) {
            ValueAnimator running = animator;
            animator = null;
            running.cancel();
        }
    }

    private void slideTo(final int target, boolean animate) {
        cancelAnimation();
        if (!animate || range == 0 || mainView == null) {
            moveMainTo(target);
            return;
        }
        animator = ValueAnimator.ofInt(mainLeft, target);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveMainTo((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A cancelled slide stays where it was; the next slide starts from there.
                if (animation == animator) {
                    animator = null;
                    moveMainTo(target);
                }
            }
        });
        animator.start();
    }

    private void moveMainTo(int left) {
        if (mainView == null) {
            return;
        }
        mainView.offsetLeftAndRight(left - mainView.getLeft());
        mainLeft = left;
        updateMenu();
        invalidate();
    }
}
