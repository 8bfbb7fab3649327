/* Replacement for AndroidUtilCode's ToastUtils (not served): written from the app's callers. */
package com.blankj.utilcode.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class ToastUtils {

    private static Handler mainHandler;

    private ToastUtils() {
    }

    /** Shows a short Toast on the app context, from any thread. */
    public static void showShort(final CharSequence text) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(Utils.getApp(), text, Toast.LENGTH_SHORT).show();
            return;
        }
        synchronized (ToastUtils.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(Utils.getApp(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
