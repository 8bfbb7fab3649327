/*
 * Shows a fixed dialog in the MyDialogStyle theme whose only action, the confirm text, closes it;
 * the caller creates it and calls show.
 */
package com.sollerio.greencar.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.sollerio.greencar.R;

/**
 * 认证成功
 */
public class CertificationSuccessDialog extends Dialog {

    @SuppressLint("InflateParams")
    public CertificationSuccessDialog(Context context) {
        super(context, R.style.MyDialogStyle);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, since the dialog window becomes the parent when setContentView
        // runs; the lint warning for this is suppressed above.
        View layout = inflater.inflate(R.layout.dialog_certification_success, null);
        layout.findViewById(R.id.confirm_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(layout);
    }
}
