/*
 * Builds absolute paths in app-private storage, using the external files or cache directory when
 * external storage is mounted and the internal files directory otherwise. The path argument is
 * appended as is, so it needs its own leading separator.
 */
package com.sollerio.greencar.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class LocalPathUtil {

    public static String getSDPath(Context context, String path) {
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        File sdDir = sdCardExist ? context.getExternalFilesDir(null) : context.getFilesDir();
        return sdDir.getAbsolutePath() + path;
    }

    public static String getCachePath(Context context, String path) {
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        // Without mounted external storage, the cache path falls back to the files directory, not
        // the internal cache directory.
        File cacheDir = sdCardExist ? context.getExternalCacheDir() : context.getFilesDir();
        return cacheDir.getAbsolutePath() + path;
    }
}
