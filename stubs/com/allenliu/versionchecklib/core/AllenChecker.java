/* Replacement for CheckVersionLib (not served): written from the app's callers. */
package com.allenliu.versionchecklib.core;

import android.content.Context;
import android.content.Intent;

/** Starts the app's AVersionService, which requests the version and hands the body to the app. */
public final class AllenChecker {

    /** The check the next starting AVersionService carries out. */
    static VersionParams pending;

    private AllenChecker() {
    }

    public static void startVersionCheck(Context context, VersionParams params) {
        pending = params;
        context.startService(new Intent(context, params.service));
    }
}
