/* Replacement for CheckVersionLib (not served): written from the app's callers. */
package com.allenliu.versionchecklib.v2.callback;

import com.allenliu.versionchecklib.v2.builder.UIData;

/** Gets the version response (on the main thread) and says what dialog to show, if any. */
public interface RequestVersionListener {

    /** result: the response body. Return null for "no update". */
    UIData onRequestVersionSuccess(String result);

    void onRequestVersionFailure(String message);
}
