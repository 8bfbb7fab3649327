/*
 * Confirmation dialog built from dialog_submit_pager. It has a confirm button and a second button
 * held as can_not_fix_btn, and the caller provides both click listeners. The views are found in
 * the constructor, so everything can be set before show. Dismissing is left to the listeners.
 */
package com.sollerio.greencar.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.sollerio.greencar.R;

public class SubmitPagerDialog extends Dialog {
    private Button can_not_fix_btn;
    private Button confirm_btn;

    @SuppressLint("InflateParams")
    public SubmitPagerDialog(Context context) {
        super(context, R.style.MyDialogStyle);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_submit_pager, null);
        can_not_fix_btn = (Button) layout.findViewById(R.id.can_not_fix_btn);
        confirm_btn = (Button) layout.findViewById(R.id.confirm_btn);
        setContentView(layout);
    }

    /**
     * Replaces any earlier listener; without one, confirm does nothing.
     */
    public void setOnConfirmClick(View.OnClickListener listener) {
        confirm_btn.setOnClickListener(listener);
    }

    /**
     * Wires the second button; each call replaces the previous listener.
     */
    public void setOnCannotFixClick(View.OnClickListener listener) {
        can_not_fix_btn.setOnClickListener(listener);
    }

    /**
     * Does nothing when the layout had no can_not_fix_btn; otherwise it changes the label
     * directly.
     */
    public void setCanNotFixBtnTxt(String tx) {
        if (can_not_fix_btn != null) {
            can_not_fix_btn.setText(tx);
        }
    }
}
