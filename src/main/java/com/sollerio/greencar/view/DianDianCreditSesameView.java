/*
 * Draws a gauge: a 300-degree arc of tick marks around the center, a share of ticks overlaid with
 * fading highlights in proportion to the value, the number, an "evaluated at" line, and the min
 * and max labels at the arc ends. setEdgeValue sets the bounds. setSesameValues clamps the value
 * and starts a three-second animation from the minimum. Each animation frame stores the value in
 * currentNumAnima and requests a redraw, and onDraw reads that field. All drawing uses radius as
 * both the center x and the center y, so it assumes a square view.
 */
package com.sollerio.greencar.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 点点信用芝麻信条
 */

public class DianDianCreditSesameView extends View {

    /**
     * Length of each tick in pixels, 20dp converted in init.
     */
    private int tickMarkHeight;
    /**
     * Distance from the top edge where each tick begins; the drawing subtracts one pixel from it.
     */
    private int defaultPadding = 20;
    /**
     * Half of the measured width. The height is never read.
     */
    private int radius;
    /**
     * Size used when the parent does not fix one: 60% of the screen width in pixels.
     */
    private int defaultSize;

    private int mMinNum = 0;
    private int mMaxNum = 100;

    /**
     * Rotation of the first tick from 12 o'clock. The arc spans twice its absolute value, so −150
     * gives 300 degrees.
     */
    private float mStartAngle = -150;
    /**
     * Value shown on screen while animating. The drawing methods read this field, not currentNum.
     */
    private float currentNumAnima;
    /**
     * Target value, clamped to the bounds in setSesameValues.
     */
    private float currentNum;
    private String evaluationTime = "";
    private Paint mSmallCalibrationPaint;
    private Paint mTextPaint;
    private Paint currentPaint;

    private DecimalFormat decimalFormat;

    public DianDianCreditSesameView(Context context) {
        this(context, null);
    }

    public DianDianCreditSesameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DianDianCreditSesameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        defaultSize = (int) (dm.widthPixels * 0.6f);
        tickMarkHeight = dp2px(20);
        // The pattern "0" shows no decimals and rounds half to even, so 72.5 shows as "72" and
        // 73.5 as "74".
        decimalFormat = new DecimalFormat("0");
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);

        mSmallCalibrationPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSmallCalibrationPaint.setStrokeWidth(2);
        mSmallCalibrationPaint.setStyle(Paint.Style.STROKE);
        mSmallCalibrationPaint.setColor(Color.WHITE);

        currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        currentPaint.setStrokeWidth(2);
        currentPaint.setStyle(Paint.Style.STROKE);
        currentPaint.setColor(Color.parseColor("#FD811D"));
    }

    /**
     * Both axes fall back to defaultSize, so wrap_content on both sides gives the square view the
     * drawing needs.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //处理warp_content情况
        setMeasuredDimension(resolveMeasure(widthMeasureSpec, defaultSize), resolveMeasure(heightMeasureSpec, defaultSize));

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        radius = w / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawSmallCalibration(canvas);
        drawCenterText(canvas);
    }

    private void drawSmallCalibration(Canvas canvas) {
        canvas.save();
        // The canvas is turned so that a vertical line drawn at the top center becomes the first
        // tick. Later rotations then sweep that same line around the center.
        canvas.rotate(mStartAngle, radius, radius);
        int startDst = defaultPadding - 1;
        int endDst = startDst + tickMarkHeight;
        // With a start angle of −150: allAngle = 300, itemCont = 100, itemAngle = 3.0 degrees. The
        // loop runs 0..100 and draws 101 ticks.
        final int allAngle = (int) (Math.abs(mStartAngle) * 2);
        int itemCont = allAngle / 3;
        final float itemAngle = allAngle * 1.0f / itemCont;    //每一个弧度所占用的角度
        // Number of highlighted ticks. With bounds 0..100 and a value of 60: 300 × 60 / 100 / 3 =
        // 60 ticks.
        int currentItemCont = (int) (allAngle * (currentNumAnima - mMinNum) * 1.0f / (mMaxNum - mMinNum) / 3);    //当前值对应的刻度数
        for (int i = 0; i <= itemCont; i++) {
            // Every tick is first drawn with the base paint. A highlighted tick is drawn again on
            // top of it.
            canvas.drawLine(radius, startDst, radius, endDst, mSmallCalibrationPaint);
            if (i < currentItemCont) {
                // item的透明值
                int alpha = (int) (i * 1.0f / (currentItemCont) * 255);
                // Alpha rises with position: the first highlighted tick is fully transparent, and
                // with 60 highlighted, tick 30 gets 127.
                currentPaint.setAlpha(alpha);
                canvas.drawLine(radius, startDst, radius, endDst, currentPaint);
            }
            // Rotations accumulate tick by tick. The save and restore around the loop undo them
            // all, so the text drawing that follows uses an unrotated canvas.
            canvas.rotate(itemAngle, radius, radius);
        }
        canvas.restore();
    }

    private void drawCenterText(Canvas canvas) {
        // One paint serves both text sizes, so the size is set again on each draw before the large
        // number.
        mTextPaint.setTextSize(dp2px(30));
        mTextPaint.setStyle(Paint.Style.STROKE);
        float SesameY = radius;
        // Formatting the animated value makes the number count up along with the ticks.
        String currentNumStr = decimalFormat.format(currentNumAnima);

        canvas.drawText(currentNumStr, radius, SesameY, mTextPaint);

        mTextPaint.setTextSize(dp2px(12));
        // The full line height from font metrics puts the time label one line below the number's
        // baseline.
        float textPaintHeight = mTextPaint.getFontMetrics().bottom - mTextPaint.getFontMetrics().top;
        canvas.drawText("评估于" + evaluationTime, radius, SesameY + textPaintHeight, mTextPaint);
        //文字最大最小值
        double coordAngle = Math.abs(90 + mStartAngle);
        double mathRadians = Math.toRadians(coordAngle);
        double cos = Math.cos(mathRadians);
        double sin = Math.sin(mathRadians);
        double disX = radius * cos;
        double disY = radius * sin;
        float minValueX = (float) (radius - disX) - dp2px(5);
        float minValueY = (float) (radius + disY) - mTextPaint.getFontMetrics().ascent - dp2px(1);
        float maxValueX = radius * 2 - minValueX;
        canvas.drawText(String.valueOf(mMinNum), minValueX, minValueY, mTextPaint);
        canvas.drawText(String.valueOf(mMaxNum), maxValueX, minValueY, mTextPaint);
    }

    /**
     * 通过测量后的模式和尺寸| 宽度期望值 确定view宽度测量值
     *
     * @param measureSpec     宽度测量说明
     * @param defaultSize 宽度期望值
     * @return view宽度测量值
     */
    public int resolveMeasure(int measureSpec, int defaultSize) {
        // AT_MOST takes the smaller of the limit and the default, EXACTLY takes the limit, and any
        // other mode takes the default. With a default of 648 and AT_MOST 500, the result is 500.
        int result = 0;
        int specSize = View.MeasureSpec.getSize(measureSpec);
        switch (View.MeasureSpec.getMode(measureSpec)) {
            case View.MeasureSpec.AT_MOST:

                // Respect AT_MOST value if that was what is called for by measureSpec
                result = Math.min(specSize, defaultSize);
                break;
            case View.MeasureSpec.EXACTLY:
                result = specSize;
                break;
            case View.MeasureSpec.UNSPECIFIED:
            default:
                result = defaultSize;
        }
        return result;
    }

    /**
     *  边界值
     * @return this
     */
    public DianDianCreditSesameView setEdgeValue(int minValue, int maxValue) {
        // The current value is neither clamped nor redrawn here. Call this before setSesameValues,
        // which clamps against the bounds in force at that moment.
        this.mMinNum = minValue;
        this.mMaxNum = maxValue;
        return this;
    }

    public void setSesameValues(float currentNum, String evaluationTime) {
        // A null or empty time keeps the previous string, which starts out empty.
        if (!TextUtils.isEmpty(evaluationTime)) {
            this.evaluationTime = evaluationTime;
        }
        // The value is clamped to the bounds. With bounds 0..100, an input of 120 becomes 100 and
        // −5 becomes 0.
        if (currentNum < mMinNum) {
            this.currentNum = mMinNum;
        } else if (currentNum > mMaxNum) {
            this.currentNum = mMaxNum;
        } else {
            this.currentNum = currentNum;
        }
        startAnim();
    }

    public void startAnim() {
        // Each run starts from mMinNum, not from the value last shown, and a new animator is
        // created on every call.
        ValueAnimator mAngleAnim = ValueAnimator.ofFloat(mMinNum, currentNum);
        mAngleAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        mAngleAnim.setDuration(3000);
        mAngleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                currentNumAnima = (Float) valueAnimator.getAnimatedValue();
                // postInvalidate requests the redraw that shows the new frame.
                postInvalidate();

            }
        });
        mAngleAnim.start();
    }


    public int dp2px(int values) {
        float density = getResources().getDisplayMetrics().density;
        // Converts dp to pixels, rounding to the nearest pixel. At density 1.5, 5dp is 7.5 + 0.5 =
        // 8 px.
        return (int) (values * density + 0.5f);
    }

    public String getCurrentTime() {
        // Today's date with colons between the parts, in the default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy:MM:dd");
        Date date = new Date(System.currentTimeMillis());
        return formatter.format(date);
    }
}
