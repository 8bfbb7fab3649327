/* Replacement for CheckVersionLib (not served): written from the app's callers. */
package com.allenliu.versionchecklib.core;

import android.app.Service;
import android.content.Intent;
import android.util.Log;

import com.allenliu.versionchecklib.core.http.VersionHttp;

/**
 * Service started by AllenChecker: it sends the version request, gives the body to
 * onResponses (on the main thread), and stops. onResponses may call showVersionDialog.
 */
public abstract class AVersionService extends Service {

    private VersionParams params;

    public abstract void onResponses(AVersionService service, String response);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        params = AllenChecker.pending;
        AllenChecker.pending = null;
        if (params == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        VersionHttp.request(params.requestMethod, params.requestUrl, params.requestParams, new VersionHttp.Listener() {
            @Override
            public void onSuccess(String body) {
                onResponses(AVersionService.this, body);
                stopSelf();
            }

            @Override
            public void onFailure(String message) {
                Log.e("AVersionService", "version request failed: " + message);
                stopSelf();
            }
        });
        return START_NOT_STICKY;
    }

    /** Opens the upgrade dialog (in the configured download activity) for this APK. */
    public void showVersionDialog(String downloadUrl, String title, String updateMsg) {
        new ApkUpgrade(downloadUrl, title, updateMsg, false, params.showDownloadingDialog,
                params.showNotification, null).launch(this, params.customDownloadActivityClass);
    }
}
