package com.sollerio.greencar.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * Measures and empties the app's cache folders: the internal cache dir and, when the external
 * storage is mounted, the external one.
 */
public class DataclearManager {

    /**
     * The size of both cache folders in megabytes with one decimal, e.g. "2.4M"; "0.0M" when
     * empty, as the settings screen shows after clearing.
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        long cacheSize = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(cacheSize);
    }

    /**
     * Deletes everything inside both cache folders; the folders themselves stay.
     */
    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    private static void deleteDir(File dir) {
        if (dir == null) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteDir(child);
            }
            child.delete();
        }
    }

    private static long getFolderSize(File file) throws Exception {
        long size = 0;
        if (file == null) {
            return size;
        }
        File[] children = file.listFiles();
        if (children == null) {
            return file.isFile() ? file.length() : size;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                size += getFolderSize(child);
            } else {
                size += child.length();
            }
        }
        return size;
    }

    private static String getFormatSize(long size) {
        BigDecimal megaBytes = new BigDecimal(size).divide(new BigDecimal(1024 * 1024), 1, BigDecimal.ROUND_HALF_UP);
        return megaBytes.toPlainString() + "M";
    }
}
