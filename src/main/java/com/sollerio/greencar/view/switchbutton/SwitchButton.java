/*
 * Draws an on/off switch by hand on a canvas, while CompoundButton does the toggling on click and
 * calls the checked-change listener. onMeasure asks for 51x31 dp unless the layout demands
 * otherwise. onDraw paints a pill-shaped track in the state colour and a white knob whose side
 * follows isChecked().
 */
package com.sollerio.greencar.view.switchbutton;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * An on/off switch: a rounded track with a white knob, left when off and right when on. A tap
 * toggles it and calls the OnCheckedChangeListener. The track colour follows the checked state;
 * setBackColor replaces it.
 */
public class SwitchButton extends CompoundButton {

    private static final int DEFAULT_ON_COLOR = Color.parseColor("#4484f6");
    private static final int DEFAULT_OFF_COLOR = Color.parseColor("#b3b3b3");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private ColorStateList backColor;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        setFocusable(true);
        // Clearing the background and button drawables leaves only what onDraw paints.
        setBackgroundDrawable(null);
        setButtonDrawable(null);
    }

    /**
     * The track colour, picked by state (e.g. a single colour, or one for state_checked).
     */
    public void setBackColor(ColorStateList backColor) {
        this.backColor = backColor;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize uses 51x31 dp as the wanted size, so with wrap_content at density 2 the
        // switch is 102x62 pixels.
        int width = resolveSize((int) (51 * density), widthMeasureSpec);
        int height = resolveSize((int) (31 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Nothing is drawn when padding leaves no room.
        if (width <= 0 || height <= 0) {
            return;
        }
        float left = getPaddingLeft();
        float top = getPaddingTop();
        int trackColor;
        if (backColor != null) {
            // The drawable state includes the checked state for a CompoundButton, so a list with a
            // state_checked entry changes colour on toggle; any other state falls back to the
            // default colour.
            trackColor = backColor.getColorForState(getDrawableState(), backColor.getDefaultColor());
        } else {
            trackColor = isChecked() ? DEFAULT_ON_COLOR : DEFAULT_OFF_COLOR;
        }
        paint.setColor(trackColor);
        rect.set(left, top, left + width, top + height);
        // A corner radius of half the height gives round ends.
        canvas.drawRoundRect(rect, height / 2, height / 2, paint);

        float inset = height * 0.08f;
        float radius = height / 2 - inset;
        // inset plus radius is always half the height. For example, a height of 62 gives an inset
        // of 4.96 and a radius of 26.04, so the knob's centre sits 31 in from whichever end it
        // rests at.
        float cx = isChecked() ? left + width - inset - radius : left + inset + radius;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, top + height / 2, radius, paint);
    }
}
