/*
 * Shows a plain notice in a dialog. onCreateView removes the window title and inflates the layout;
 * onViewCreated then fills the title and text from the arguments and wires the button to dismiss.
 * Without arguments, the two texts keep whatever the layout sets.
 */
package com.sollerio.greencar.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.sollerio.greencar.R;

/**
 * Notice dialog: a title, a text and one button that closes it. Callers pass the text in the
 * arguments Bundle under "title" and "content".
 */
public class DialogAlertFragment extends DialogFragment {

    public static final String EXTRA_TITLE = "title";
    /**
     * Callers must use these same key names when they fill the Bundle.
     */
    public static final String ExtraContent = "content";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Must happen here, before the dialog sets its content view; requesting a window feature
        // later throws.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With a null parent, the root's layout params are ignored, and the dialog window decides
        // the size.
        return inflater.inflate(R.layout.dialog_alert_layout, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            ((TextView) view.findViewById(R.id.alert_title)).setText(args.getString(EXTRA_TITLE));
            ((TextView) view.findViewById(R.id.alert_content)).setText(args.getString(ExtraContent));
        }
        view.findViewById(R.id.alert_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
