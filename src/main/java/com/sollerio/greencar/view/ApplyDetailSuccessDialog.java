/*
 * Shows a styled dialog from dialog_apply_detail_success that holds one confirm button. Callers
 * supply the button's behavior through onConfirmClick. Nothing here dismisses the dialog on click,
 * so a caller's listener has to close it when that is wanted.
 */
package com.sollerio.greencar.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.sollerio.greencar.R;

public class ApplyDetailSuccessDialog extends Dialog{
    private final Button mConfirm_btn;

    @SuppressLint("InflateParams")
    public ApplyDetailSuccessDialog(Context context) {
        super(context, R.style.MyDialogStyle);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view is inflated with no parent, because a dialog has none yet. As a result, layout
        // params on the XML root are not applied.
        View view = inflater.inflate(R.layout.dialog_apply_detail_success, null);

        mConfirm_btn = (Button) view.findViewById(R.id.confirm_btn);

        setContentView(view);
    }

    /**
     * Each call replaces any listener set earlier on the confirm button.
     */
    public void onConfirmClick(View.OnClickListener onClickListener) {
        mConfirm_btn.setOnClickListener(onClickListener);
    }
}
