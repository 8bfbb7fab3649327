/*
 * A Dialog in CommonDialogStyle with a text body and one or two buttons. The three-argument
 * constructor inflates a confirm layout with only a submit button; the five-argument one inflates
 * a layout with both cancel and submit. Each constructor fills the views, sizes the window to 75%
 * of the window width, and then wires click handlers to the submit, cancel and content listeners.
 * The handlers read the listener fields at click time, so listeners can be set any time after
 * construction. Neither button dismisses the dialog by itself; that is left to the callbacks.
 */
package com.sollerio.greencar.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sollerio.greencar.R;

public class DialogUtil extends Dialog {
    private DialogSubmitInterface submitListener;
    private Context context;
    private DialogCancelInterface cancelListener;
    /**
     * tvCancel stays null with the single-button layout, which is why initEvent checks it before
     * use.
     */
    private TextView tvContent, tvCancel, tvSubmit;
    private OnContentViewClickListener contentViewOnClickListener;

    /**
     * Content clicks reach the listener only after setClickable(true), even if a listener is set.
     */
    private boolean isClickable=false;


    public DialogUtil(Context context,String title, String content, String button) {
        super(context, R.style.CommonDialogStyle);
        this.context = context;
        initView(title,content,button);
        initEvent();
    }

    public DialogUtil(Context context, String title, String content, String left, String right) {
        super(context, R.style.CommonDialogStyle);
        this.context = context;
        initView(title,content,left,right);
        initEvent();
    }


    /**
     * An empty title hides the title view, an empty left label hides the cancel button, and an
     * empty right label keeps the layout's own submit text.
     */
    private void initView(String title,String content, String left, String right) {
        LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater
                .inflate(R.layout.layout_common_dialog_view,null);
        setContentView(view);
        TextView tvTitle= (TextView) view.findViewById(R.id.tv_dialog_title);
        tvContent = (TextView) view.findViewById(R.id.tv_dialog_content);
        tvCancel = (TextView) view.findViewById(R.id.tv_dialog_cancel);
        tvSubmit = (TextView) view.findViewById(R.id.tv_dialog_submit);

        if (!TextUtils.isEmpty(title)){
            tvTitle.setText(title);
        }else {
            tvTitle.setVisibility(View.GONE);
        }

        if (left == null || left.length() == 0) {
            tvCancel.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(left)){
            tvCancel.setText(left);
        }

        if(!TextUtils.isEmpty(right)){
            tvSubmit.setText(right);
        }

        tvContent.setText(content);
        setDialogWidth();
    }

    private void initView(String title, String content, String button) {
        LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater
                .inflate(R.layout.layout_confirm_dialog_view, null);
        setContentView(view);
        TextView tvTitle= (TextView) view.findViewById(R.id.tv_dialog_title);
        tvContent = (TextView) view.findViewById(R.id.tv_dialog_content);
        tvSubmit = (TextView) view.findViewById(R.id.tv_dialog_submit);

        if (!TextUtils.isEmpty(title)){
            tvTitle.setText(title);
        }else {
            tvTitle.setVisibility(View.GONE);
        }

        // Unlike the two-button form, the button text is set unconditionally, so a null or empty
        // value leaves the submit button blank.
        tvSubmit.setText(button);

        tvContent.setText(content);
        setDialogWidth();
    }

    /**
     * Runs after setContentView so the width applies to the inflated content; for example, a
     * window width of 1080 px gives 810 px.
     */
    private void setDialogWidth() {
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams p = dialogWindow.getAttributes();
            p.width = (int) (DisplayUtil.getWindowWidth(context) * 0.75);
            dialogWindow.setAttributes(p);
        }
    }

    private void initEvent() {
        // Null for the single-button layout, so no cancel handler is attached there.
        if (tvCancel != null)
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cancelListener != null)
                        cancelListener.dialogCancelCallback();
                }
            });

        if (tvSubmit != null)
            tvSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (submitListener != null)
                        submitListener.dialogSubmitCallback();
                }
            });


        tvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contentViewOnClickListener != null && isClickable) {
                    contentViewOnClickListener.contentViewOnClick();
                }
            }
        });
    }

    public void setContentGravity(int gravity){
        if(tvContent != null){
            tvContent.setGravity(gravity);
        }
    }


    public void setClickable(boolean isClickable) {
        this.isClickable = isClickable;
    }

    public void setContentColor(int contentColor){
        if(tvContent != null){
            // contentColor is a color resource id, resolved through ContextCompat, not a packed
            // ARGB value.
            tvContent.setTextColor(ContextCompat.getColor(context, contentColor));
        }
    }

    public void setContentUnderLine(boolean setUnderLine){
        if(tvContent != null){
            if(setUnderLine){
                // setFlags replaces every paint flag with underline alone, so antialias is turned
                // back on after it; setFlags(0) clears antialias too.
                tvContent.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                tvContent.getPaint().setAntiAlias(true);
            }else{
                tvContent.getPaint().setFlags(0);
            }
        }
    }

    public void setContent(String content){
        if(tvContent != null){
            tvContent.setText(content);
        }
    }

    /**
     * The listeners are plain fields; setting one again replaces the previous one.
     */
    public final void setSubmitListener(DialogSubmitInterface submitListener) {
        this.submitListener = submitListener;
    }

    public final void setCancelListener(DialogCancelInterface cancelListener) {
        this.cancelListener = cancelListener;
    }

    public interface DialogCancelInterface {
        void dialogCancelCallback();
    }

    public interface DialogSubmitInterface {
        void dialogSubmitCallback();
    }

    public void setContentViewOnClickListener(OnContentViewClickListener contentViewOnClickListener) {
        this.contentViewOnClickListener = contentViewOnClickListener;
    }

    public interface OnContentViewClickListener {
        void contentViewOnClick();
    }


}
