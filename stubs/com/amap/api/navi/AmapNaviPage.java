/* Stand-in for the AMap navigation host (not served): written from the app's callers. There is no
   route engine on the device, so it records the request and reports that navigation could not start. */
package com.amap.api.navi;

import android.content.Context;

public class AmapNaviPage {

    private static final AmapNaviPage INSTANCE = new AmapNaviPage();

    private AmapNaviParams lastParams;

    private AmapNaviPage() {
    }

    public static AmapNaviPage getInstance() {
        return INSTANCE;
    }

    public void showRouteActivity(Context context, AmapNaviParams params, INaviInfoCallback callback) {
        lastParams = params;
        if (callback != null) {
            callback.onInitNaviFailure();
        }
    }
}
