/* Replacement for CheckVersionLib (not served): written from the app's callers. */
package com.allenliu.versionchecklib.v2.callback;

/** Told that the user declined a forced update. */
public interface ForceUpdateListener {
    void onShouldForceUpdate();
}
