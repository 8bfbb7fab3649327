/*
 * Dialog showing dialog_qrcode. It has no buttons and closes as soon as it receives a touch event.
 */
package com.sollerio.greencar.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.sollerio.greencar.R;

/**
 * 二维码
 */
public class QrcodeDialog extends Dialog {
    public QrcodeDialog(Context context) {
        super(context, R.style.MyDialogStyle);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_qrcode, null);
        setContentView(layout);
    }

    /**
     * Dialog gets only the touches that its views did not consume. It dismisses on the first such
     * event, even ACTION_DOWN, before running the default handling.
     */
    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        dismiss();
        return super.onTouchEvent(event);
    }
}
