/* Replacement for AndroidUtilCode's Utils (not served): written from the app's callers. */
package com.blankj.utilcode.util;

import android.app.Application;

public final class Utils {

    private static Application app;

    private Utils() {
    }

    public static void init(Application application) {
        app = application;
    }

    public static Application getApp() {
        if (app == null) {
            throw new IllegalStateException("Utils.init has not been called");
        }
        return app;
    }
}
