package com.drabenia.customlibrary.utils;

import android.util.Log;

/**
 * Log lines under a tag.
 */
public class LogUtils {

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
