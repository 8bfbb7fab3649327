/* Replacement for AndroidUtilCode's CacheUtils (not served): written from the app's callers.
   A file cache folder under the app's cache dir; the app only asks for its size. */
package com.blankj.utilcode.util;

import java.io.File;

public final class CacheUtils {

    private static CacheUtils instance;

    private final File dir;

    private CacheUtils(File dir) {
        this.dir = dir;
    }

    public static synchronized CacheUtils getInstance() {
        if (instance == null) {
            instance = new CacheUtils(new File(Utils.getApp().getCacheDir(), "cacheUtils"));
        }
        return instance;
    }

    /** Total bytes of the files in the cache folder (0 when it does not exist). */
    public long getCacheSize() {
        return sizeOf(dir);
    }

    private static long sizeOf(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += sizeOf(child);
            }
        }
        return total;
    }
}
