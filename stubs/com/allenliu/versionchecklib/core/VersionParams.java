/* Replacement for CheckVersionLib (not served): written from the app's callers. */
package com.allenliu.versionchecklib.core;

import com.allenliu.versionchecklib.core.http.HttpParams;
import com.allenliu.versionchecklib.core.http.HttpRequestMethod;

/** What AllenChecker.startVersionCheck asks for, and how the upgrade is shown. */
public class VersionParams {

    HttpRequestMethod requestMethod = HttpRequestMethod.GET;
    HttpParams requestParams;
    String requestUrl;
    Class<? extends AVersionService> service;
    Class<? extends VersionDialogActivity> customDownloadActivityClass = VersionDialogActivity.class;
    boolean showNotification;
    boolean showDownloadingDialog = true;

    private VersionParams() {
    }

    public static class Builder {

        private final VersionParams params = new VersionParams();

        public Builder setRequestMethod(HttpRequestMethod method) {
            params.requestMethod = method;
            return this;
        }

        public Builder setRequestParams(HttpParams requestParams) {
            params.requestParams = requestParams;
            return this;
        }

        public Builder setRequestUrl(String url) {
            params.requestUrl = url;
            return this;
        }

        /** The app's AVersionService subclass that gets the response. */
        public Builder setService(Class<? extends AVersionService> service) {
            params.service = service;
            return this;
        }

        /** The activity that shows the upgrade dialog. */
        public Builder setCustomDownloadActivityClass(Class<? extends VersionDialogActivity> activityClass) {
            params.customDownloadActivityClass = activityClass;
            return this;
        }

        public Builder setShowNotification(boolean showNotification) {
            params.showNotification = showNotification;
            return this;
        }

        public Builder setShowDownloadingDialog(boolean showDownloadingDialog) {
            params.showDownloadingDialog = showDownloadingDialog;
            return this;
        }

        public VersionParams build() {
            return params;
        }
    }
}
