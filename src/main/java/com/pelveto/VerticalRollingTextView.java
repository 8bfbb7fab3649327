/*
 * A one-line ticker. run posts mRollRunnable after mAnimInterval, and roll animates mProgress from
 * 0 to 1 over mDuration. onDraw slides the current line up and the next one in by that progress,
 * and the end of the animation advances mCurrentIndex and posts the next roll. stop, called from
 * setDataSetAdapter, removes the posted roll and cancels the animator. Detaching from the window
 * does the same but keeps isRunning, so attaching again resumes rolling.
 */
package com.pelveto;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * One line of text that rolls up to the next line of its DataSetAdapter every animInterval ms,
 * the roll itself lasting android:duration ms; after the last line it starts again at the first.
 */
public class VerticalRollingTextView extends View {

    private final TextPaint mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Both values are in ms; the animInterval and android:duration attributes override them in the
     * constructor.
     */
    private int mAnimInterval = 3000;
    private int mDuration = 500;

    private DataSetAdapter mDataSetAdapter;
    /**
     * Index of the line in place; onDraw takes it modulo the item count.
     */
    private int mCurrentIndex;
    /**
     * How far the current roll has gone, from 0 (current line in place) to 1 (next line in place).
     */
    private float mProgress;
    /**
     * True from run until stop; detaching leaves it set so onAttachedToWindow can resume.
     */
    private boolean isRunning;
    /**
     * Kept so stop and onDetachedFromWindow can cancel a roll in progress.
     */
    private ValueAnimator mAnimator;

    private final Runnable mRollRunnable = new Runnable() {
        @Override
        public void run() {
            roll();
        }
    };

    public VerticalRollingTextView(Context context) {
        this(context, null);
    }

    public VerticalRollingTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalRollingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Defaults when no attributes are given: 14sp converted to pixels, and black.
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                context.getResources().getDisplayMetrics());
        int textColor = Color.BLACK;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VerticalRollingTextView, defStyleAttr, 0);
            textSize = a.getDimension(R.styleable.VerticalRollingTextView_android_textSize, textSize);
            textColor = a.getColor(R.styleable.VerticalRollingTextView_android_textColor, textColor);
            mDuration = a.getInt(R.styleable.VerticalRollingTextView_android_duration, mDuration);
            mAnimInterval = a.getInt(R.styleable.VerticalRollingTextView_animInterval, mAnimInterval);
            a.recycle();
        }
        mPaint.setTextSize(textSize);
        mPaint.setColor(textColor);
    }

    /**
     * Shows the adapter's first line; the rolling starts with run().
     */
    public void setDataSetAdapter(DataSetAdapter adapter) {
        // Stopping first drops any roll scheduled for the old adapter; rolling stays off until run
        // is called again.
        stop();
        mDataSetAdapter = adapter;
        mCurrentIndex = 0;
        mProgress = 0;
        invalidate();
    }

    /**
     * Starts rolling; with fewer than two lines there is nothing to roll to.
     */
    public void run() {
        // A second run while rolling returns here, so rolls are not scheduled twice.
        if (isRunning || mDataSetAdapter == null || mDataSetAdapter.getItemCount() < 2) {
            return;
        }
        isRunning = true;
        postDelayed(mRollRunnable, mAnimInterval);
    }

    private void stop() {
        isRunning = false;
        removeCallbacks(mRollRunnable);
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    private void roll() {
        // Guards against a roll that fires after stop.
        if (!isRunning) {
            return;
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(mDuration);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                // Cancelling an animator also calls onAnimationEnd, so this flag keeps a cancelled
                // roll from advancing the index.
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled || mDataSetAdapter == null) {
                    return;
                }
                // Wraps to the first line after the last: with 3 items, index 2 becomes 0.
                mCurrentIndex = (mCurrentIndex + 1) % mDataSetAdapter.getItemCount();
                mProgress = 0;
                invalidate();
                if (isRunning) {
                    postDelayed(mRollRunnable, mAnimInterval);
                }
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // The height is one text line (descent minus ascent, rounded up) plus vertical padding,
        // and resolveSize fits it to the parent's spec. The width takes the spec's size, or the
        // minimum width when the spec is unspecified.
        int lineHeight = (int) Math.ceil(fm.descent - fm.ascent) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(lineHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDataSetAdapter == null || mDataSetAdapter.getItemCount() == 0) {
            return;
        }
        int count = mDataSetAdapter.getItemCount();
        int height = getHeight();
        float availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // Baseline that centres one line vertically.
        float baseline = height / 2f - (fm.ascent + fm.descent) / 2f;
        float shift = mProgress * height;

        // The modulo keeps the index in range if the list has shrunk.
        String current = mDataSetAdapter.getText(mCurrentIndex % count);
        drawLine(canvas, current, availableWidth, baseline - shift);
        // At progress 0 only the current line is in view, so the next one is not drawn.
        if (mProgress > 0) {
            String next = mDataSetAdapter.getText((mCurrentIndex + 1) % count);
            drawLine(canvas, next, availableWidth, baseline + height - shift);
        }
    }

    private void drawLine(Canvas canvas, String text, float availableWidth, float y) {
        if (text == null) {
            return;
        }
        // Text wider than the padded width is cut with an ellipsis at the end; a zero or negative
        // width draws it whole.
        CharSequence shown = availableWidth > 0
                ? TextUtils.ellipsize(text, mPaint, availableWidth, TextUtils.TruncateAt.END) : text;
        canvas.drawText(shown, 0, shown.length(), getPaddingLeft(), y, mPaint);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A roll posted before detaching was removed then, so it is posted again with a full
        // interval.
        if (isRunning) {
            removeCallbacks(mRollRunnable);
            postDelayed(mRollRunnable, mAnimInterval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling stops a roll midway without advancing the index; isRunning is left as it is.
        removeCallbacks(mRollRunnable);
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        super.onDetachedFromWindow();
    }
}
