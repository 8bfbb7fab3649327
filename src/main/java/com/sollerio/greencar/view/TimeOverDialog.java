/*
 * Timeout notice. It uses the same dialog_wait_for_audit layout as WaitForAuditDialog. Tapping
 * confirm_tv first runs the overridable clickEvent hook and then dismisses.
 */
package com.sollerio.greencar.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.sollerio.greencar.R;

/**
 *超时的提示弹框
 */
public class TimeOverDialog extends Dialog {

    @SuppressLint("InflateParams")
    public TimeOverDialog(Context context) {
        super(context, R.style.MyDialogStyle);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_wait_for_audit, null);
        // clickEvent runs before dismiss, so an override still sees the dialog showing.
        layout.findViewById(R.id.confirm_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickEvent();
                dismiss();
            }
        });
        setContentView(layout);
    }

    /**
     * Empty by default; override it, for example in an anonymous subclass, to act when the user
     * confirms.
     */
    public void clickEvent(){};
}
