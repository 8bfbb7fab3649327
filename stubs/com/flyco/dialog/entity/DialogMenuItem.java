/* Replacement for FlycoDialog (not served): written from the app's callers. */
package com.flyco.dialog.entity;

/** One row of an ActionSheetDialog: its text and an optional icon (0 for none). */
public class DialogMenuItem {

    public String operName;
    public int resId;

    public DialogMenuItem(String operName, int resId) {
        this.operName = operName;
        this.resId = resId;
    }
}
