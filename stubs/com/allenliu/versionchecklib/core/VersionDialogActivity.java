/* Replacement for CheckVersionLib (not served): written from the app's callers. */
package com.allenliu.versionchecklib.core;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * Host for the upgrade dialog when no activity of the app is at hand (the check runs from a
 * service). It closes when the dialog is answered or the download ends.
 */
public class VersionDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        ApkUpgrade.fromIntent(getIntent()).show(this, true);
    }
}
