/*
 * Wraps a PopupWindow. The nested builder writes its settings straight into one CustomPopWindow
 * instance, and create calls build, which makes the PopupWindow. Showing it through showAsDropDown
 * or showAtLocation first dims the host activity's window when that is enabled, and the dismiss
 * listener set in build brings the alpha back to 1.
 */
package com.drabenia.customlibrary.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A PopupWindow built with PopupWindowBuilder: content view, size, animation, and an optional
 * darkened background behind it while it shows. It closes on an outside touch.
 */
public class CustomPopWindow {

    private Context mContext;
    private View mContentView;
    private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    /**
     * -1 means no animation style was set, so the PopupWindow keeps its default.
     */
    private int mAnimationStyle = -1;
    private boolean mIsBackgroundDark;
    /**
     * Window alpha while the popup shows; no builder method changes it.
     */
    private float mBackgroundDarkValue = 0.7f;
    private PopupWindow mPopupWindow;
    /**
     * Set only when dimming is on and the context is an Activity; setWindowAlpha does nothing
     * while it is null.
     */
    private Window mWindow;

    private CustomPopWindow(Context context) {
        mContext = context;
    }

    private CustomPopWindow build() {
        // The last argument makes the popup focusable, so it takes key input such as back.
        mPopupWindow = new PopupWindow(mContentView, mWidth, mHeight, true);
        if (mAnimationStyle != -1) {
            mPopupWindow.setAnimationStyle(mAnimationStyle);
        }
        // A background drawable together with setOutsideTouchable lets a touch outside the popup
        // dismiss it.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal, whether by touch or by dissmiss, so the window is
                // undimmed whatever closed the popup.
                setWindowAlpha(1f);
            }
        });
        return this;
    }

    private void setWindowAlpha(float alpha) {
        if (mWindow != null) {
            WindowManager.LayoutParams params = mWindow.getAttributes();
            params.alpha = alpha;
            mWindow.setAttributes(params);
        }
    }

    private void beforeShow() {
        // A non-Activity context has no window to dim, so dimming is skipped for it.
        if (mIsBackgroundDark && mContext instanceof Activity) {
            mWindow = ((Activity) mContext).getWindow();
            setWindowAlpha(mBackgroundDarkValue);
        }
    }

    public CustomPopWindow showAsDropDown(View anchor, int xOff, int yOff) {
        // Without create there is no PopupWindow, and showing does nothing.
        if (mPopupWindow != null) {
            beforeShow();
            mPopupWindow.showAsDropDown(anchor, xOff, yOff);
        }
        return this;
    }

    public CustomPopWindow showAtLocation(View parent, int gravity, int x, int y) {
        if (mPopupWindow != null) {
            beforeShow();
            mPopupWindow.showAtLocation(parent, gravity, x, y);
        }
        return this;
    }

    public boolean isShowing() {
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    public PopupWindow getPopupWindow() {
        return mPopupWindow;
    }

    public void dissmiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    public static class PopupWindowBuilder {
        /**
         * Every setter writes into this instance, so settings made after create only apply if
         * create is called again.
         */
        private final CustomPopWindow mCustomPopWindow;

        public PopupWindowBuilder(Context context) {
            mCustomPopWindow = new CustomPopWindow(context);
        }

        public PopupWindowBuilder setView(View contentView) {
            mCustomPopWindow.mContentView = contentView;
            return this;
        }

        /**
         * Width and height in px, or MATCH_PARENT (-1) / WRAP_CONTENT (-2).
         */
        public PopupWindowBuilder size(int width, int height) {
            mCustomPopWindow.mWidth = width;
            mCustomPopWindow.mHeight = height;
            return this;
        }

        public PopupWindowBuilder setAnimationStyle(int animationStyle) {
            mCustomPopWindow.mAnimationStyle = animationStyle;
            return this;
        }

        public PopupWindowBuilder enableBackgroundDark(boolean isDark) {
            mCustomPopWindow.mIsBackgroundDark = isDark;
            return this;
        }

        /**
         * Each call builds a new PopupWindow on the same instance and replaces the previous one.
         */
        public CustomPopWindow create() {
            return mCustomPopWindow.build();
        }
    }
}
