/*
 * Shows a reusable confirmation dialog that takes its message, confirm label and optional title
 * from the argument Bundle. It runs a caller-supplied listener when the confirm button is pressed.
 * Callers put strings under the EXTRA_ keys and ExtraContent, call setArguments and
 * setOnSubmitClickListener, then show it. onCreateView finds the views, and onViewCreated fills
 * them and wires both buttons.
 */
package com.sollerio.greencar.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.sollerio.greencar.R;

public class DialogCommonFragment extends DialogFragment {


    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_BUTTON_RIGHT = "button_right";
    /**
     * Key for the message body; when it is unset or empty, the text from the layout stays.
     */
    public static final String ExtraContent = "content";

    private Button bmob_update_id_ok;
    private Button bmob_update_id_cancel;
    private TextView bmob_update_title;
    /**
     * Held only in this field, not in the arguments, so an instance recreated by the system has no
     * listener and confirm then just dismisses.
     */
    private View.OnClickListener onSubmitClickListener;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Has to happen before the dialog gets its content, which DialogFragment sets only after
        // this method returns, so the dialog shows no system title bar.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View root = inflater.inflate(R.layout.dialog_common_layout, null);
        bmob_update_id_ok = (Button) root.findViewById(R.id.bmob_update_id_ok);
        bmob_update_id_cancel = (Button) root.findViewById(R.id.bmob_update_id_cancel);
        bmob_update_title = (TextView) root.findViewById(R.id.bmob_update_title);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.bmob_update_id_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.bmob_update_id_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then passes the clicked button view to the listener, so the
                // listener runs while the dialog is already closing.
                dismiss();
                if(onSubmitClickListener!=null){
                    onSubmitClickListener.onClick(v);
                }
            }
        });
        TextView contentTv= (TextView) view.findViewById(R.id.bmob_update_content);
        // getArguments() is null unless setArguments was called, so every caller must supply a
        // Bundle, even an empty one.
        String content=getArguments().getString(ExtraContent);
        if(!TextUtils.isEmpty(content)){
            contentTv.setText(content);
        }


        String  button_right=getArguments().getString(EXTRA_BUTTON_RIGHT);
        if(!TextUtils.isEmpty(button_right)){
            bmob_update_id_ok.setText(button_right);
        }

        String  title= getArguments().getString(EXTRA_TITLE);
        if(!TextUtils.isEmpty(title)){
            // The title is made visible only for a non-empty value; otherwise it keeps whatever
            // visibility the layout gives it.
            bmob_update_title.setVisibility(View.VISIBLE);
            bmob_update_title.setText(title);
        }

    }

    public void setOnSubmitClickListener(View.OnClickListener onSubmitClickListener) {
        this.onSubmitClickListener = onSubmitClickListener;
    }
}
