/*
 * Notice that an audit is pending, built from dialog_wait_for_audit. Tapping confirm_tv calls the
 * overridable clickEvent and then closes the dialog.
 */
package com.sollerio.greencar.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.sollerio.greencar.R;

public class WaitForAuditDialog extends Dialog {

    @SuppressLint("InflateParams")
    public WaitForAuditDialog(Context context) {
        super(context, R.style.MyDialogStyle);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_wait_for_audit, null);
        layout.findViewById(R.id.confirm_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hook runs before dismiss, so the dialog always closes even if clickEvent is
                // not overridden.
                clickEvent();
                dismiss();
            }
        });
        setContentView(layout);
    }

    /**
     * No-op unless a subclass overrides it; this is the only way to react to confirm.
     */
    public void clickEvent(){};
}
