/*
 * Dialog built from dialog_through_online with a single confirm button. The caller attaches its
 * action through onConfirmClick.
 */
package com.sollerio.greencar.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.sollerio.greencar.R;

public class ThroughOnLineDialog extends Dialog {
    /**
     * Final because it is set once in the constructor from the inflated layout.
     */
    private final Button mConfirm_btn;

    @SuppressLint("InflateParams")
    public ThroughOnLineDialog(Context context) {
        super(context, R.style.MyDialogStyle);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_through_online, null);
        mConfirm_btn = (Button) layout.findViewById(R.id.confirm_btn);
        setContentView(layout);
    }

    /**
     * Replaces any earlier listener; the dialog does not dismiss itself on confirm.
     */
    public void onConfirmClick(View.OnClickListener listener) {
        mConfirm_btn.setOnClickListener(listener);
    }
}
