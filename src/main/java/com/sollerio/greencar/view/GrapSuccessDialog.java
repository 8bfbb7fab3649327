/*
 * Dialog told that grabbing an order succeeded. It inflates dialog_grap_success under
 * MyDialogStyle, and the caller supplies the confirm button's behaviour.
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
 *  抢单成功
 */
public class GrapSuccessDialog extends Dialog {
    private Button confirm_btn;

    @SuppressLint("InflateParams")
    public GrapSuccessDialog(Context context) {
        super(context, R.style.MyDialogStyle);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_grap_success, null);
        confirm_btn = (Button) layout.findViewById(R.id.confirm_btn);
        setContentView(layout);
    }

    /**
     * Replaces any earlier listener; until one is set, confirm does nothing. Closing the dialog is
     * left to the listener.
     */
    public void setOnConfirmClick(View.OnClickListener listener) {
        confirm_btn.setOnClickListener(listener);
    }
}
