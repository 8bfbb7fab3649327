/* Replacement for FlycoDialog (not served): written from the app's callers. */
package com.flyco.dialog.widget.popup.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A PopupWindow whose content comes from onCreatePopupView (on first show) and which calls
 * setUiBeforShow before each show. It drops down under the anchor given to show.
 */
public abstract class BasePopup<T extends BasePopup<T>> {

    private final Context context;
    private PopupWindow window;

    public BasePopup(Context context) {
        this.context = context;
    }

    public abstract View onCreatePopupView();

    public abstract void setUiBeforShow();

    /** Shows the popup below the anchor view. */
    public void show(View anchor) {
        if (window == null) {
            window = new PopupWindow(context);
            window.setContentView(onCreatePopupView());
            window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setFocusable(true);
            window.setOutsideTouchable(true);
        }
        setUiBeforShow();
        window.showAsDropDown(anchor);
    }

    public void dismiss() {
        if (window != null) {
            window.dismiss();
        }
    }
}
