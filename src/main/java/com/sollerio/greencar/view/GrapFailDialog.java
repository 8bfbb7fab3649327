/*
 * Dialog told that grabbing an order failed. It inflates dialog_grap_fail under MyDialogStyle and
 * exposes only the confirm button, whose behaviour the caller supplies.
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
 * 抢单失败
 */
public class GrapFailDialog extends Dialog {
    private Button confirm_btn;

    @SuppressLint("InflateParams")
    public GrapFailDialog(Context context) {
        super(context, R.style.MyDialogStyle);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_grap_fail, null);
        confirm_btn = (Button) layout.findViewById(R.id.confirm_btn);
        setContentView(layout);
    }

    /**
     * Replaces any earlier listener. The dialog never dismisses itself here, so closing on confirm
     * is up to the listener.
     */
    public void setOnConfirmClick(View.OnClickListener listener) {
        confirm_btn.setOnClickListener(listener);
    }
}
