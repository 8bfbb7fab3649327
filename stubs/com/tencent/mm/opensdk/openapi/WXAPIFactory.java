/* Stand-in for the WeChat open SDK factory (not served): written from the app's callers. */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

public final class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new PayStandInApi(context, appId);
    }
}
