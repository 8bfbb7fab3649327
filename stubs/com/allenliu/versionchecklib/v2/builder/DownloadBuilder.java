/* Replacement for CheckVersionLib (not served): written from the app's callers. */
package com.allenliu.versionchecklib.v2.builder;

import android.app.Activity;
import android.content.Context;

import com.allenliu.versionchecklib.core.ApkUpgrade;
import com.allenliu.versionchecklib.core.VersionDialogActivity;
import com.allenliu.versionchecklib.core.http.VersionHttp;
import com.allenliu.versionchecklib.v2.callback.ForceUpdateListener;
import com.allenliu.versionchecklib.v2.callback.RequestVersionListener;

/**
 * One version check: excuteMission sends the request; the listener turns the body into UIData,
 * and a non-null UIData opens the upgrade dialog (on the given activity, or in
 * VersionDialogActivity when the context is not one).
 */
public class DownloadBuilder {

    private final RequestVersionBuilder request;
    private final RequestVersionListener listener;
    private boolean forceRedownload;
    private ForceUpdateListener forceUpdateListener;

    DownloadBuilder(RequestVersionBuilder request, RequestVersionListener listener) {
        this.request = request;
        this.listener = listener;
    }

    /** true: download the APK again even if a file from an earlier download is there. */
    public DownloadBuilder setForceRedownload(boolean forceRedownload) {
        this.forceRedownload = forceRedownload;
        return this;
    }

    /** Set: the update is forced; declining it calls the listener. */
    public DownloadBuilder setForceUpdateListener(ForceUpdateListener forceUpdateListener) {
        this.forceUpdateListener = forceUpdateListener;
        return this;
    }

    public void excuteMission(final Context context) {
        VersionHttp.request(request.requestMethod, request.requestUrl, request.requestParams,
                new VersionHttp.Listener() {
                    @Override
                    public void onSuccess(String body) {
                        UIData uiData = listener.onRequestVersionSuccess(body);
                        if (uiData != null) {
                            showUpgrade(context, uiData);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        listener.onRequestVersionFailure(message);
                    }
                });
    }

    private void showUpgrade(Context context, UIData uiData) {
        final ForceUpdateListener force = forceUpdateListener;
        Runnable decline = force == null ? null : new Runnable() {
            @Override
            public void run() {
                force.onShouldForceUpdate();
            }
        };
        ApkUpgrade upgrade = new ApkUpgrade(uiData.downloadUrl, uiData.title, uiData.content,
                forceRedownload, true, false, decline);
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            upgrade.show((Activity) context, false);
        } else {
            upgrade.launch(context, VersionDialogActivity.class);
        }
    }
}
