/*
 * Shows the engineer category dialog from dialog_engineer_classify. Both the delete frame and the
 * sure button route to the same onClick, which only dismisses, so either one closes the dialog. No
 * hook is exposed for a caller to react to a choice.
 */
package com.sollerio.greencar.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.sollerio.greencar.R;

/**
 * 工程师类别Dialog
 */
public class EngineerClassifyDialog extends Dialog implements View.OnClickListener {

    public EngineerClassifyDialog(Context context) {
        super(context, R.style.MyDialogStyle);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_engineer_classify, null);

        FrameLayout deleteFrame = (FrameLayout) view.findViewById(R.id.delete_frame);
        Button sureButton = (Button) view.findViewById(R.id.sure_button);

        // The dialog listens to both views itself. onClick does not check which view was tapped.
        deleteFrame.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        setContentView(view);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
