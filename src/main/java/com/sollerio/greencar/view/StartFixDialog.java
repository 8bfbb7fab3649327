/*
 * Dialog asking to start a repair. It inflates dialog_start_fix with a confirm button and a
 * "cannot fix" button, and the caller supplies the click behaviour of both. Both buttons exist
 * from the constructor on, so listeners and the second button's label can be set before show.
 * Neither button dismisses the dialog unless its listener does.
 */
package com.sollerio.greencar.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.sollerio.greencar.R;

/**
 * 开始维修
 */
public class StartFixDialog extends Dialog {
    private Button can_not_fix_btn;
    private Button confirm_btn;

    @SuppressLint("InflateParams")
    public StartFixDialog(Context context) {
        super(context, R.style.MyDialogStyle);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_start_fix, null);
        can_not_fix_btn = (Button) layout.findViewById(R.id.can_not_fix_btn);
        confirm_btn = (Button) layout.findViewById(R.id.confirm_btn);
        setContentView(layout);
    }

    /**
     * Replaces any earlier listener; until one is set, confirm does nothing.
     */
    public void setOnConfirmClick(View.OnClickListener listener) {
        confirm_btn.setOnClickListener(listener);
    }

    /**
     * Replaces any earlier listener on the second button.
     */
    public void setOnCannotFixClick(View.OnClickListener listener) {
        can_not_fix_btn.setOnClickListener(listener);
    }

    /**
     * Skips silently when findViewById found no can_not_fix_btn in the layout; otherwise it
     * relabels the button at any time.
     */
    public void setCanNotFixBtnTxt(String tx) {
        if (can_not_fix_btn != null) {
            can_not_fix_btn.setText(tx);
        }
    }
}
