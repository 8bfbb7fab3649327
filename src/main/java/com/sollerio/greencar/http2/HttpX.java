/*
 * Builds OkGo GET and POST requests for the app's server. A relative path is joined to
 * Config.BASE_URL. When a user is logged in (WireManApp.userBean is set), the request also carries
 * the mid, time and sign params taken from that bean. The class also shows a cancellable spinning
 * progress HUD.
 */
package com.sollerio.greencar.http2;

import android.content.Context;

import com.sollerio.greencar.WireManApp;
import com.sollerio.greencar.config.Config;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

public class HttpX {
    public static PostRequest post(String url) {
        url = fullUrl(url);
        // When no user is logged in, the plain request is returned with no signing params at all.
        return WireManApp.userBean != null
                ? OkGo.post(url)
                .params("mid", WireManApp.userBean.getMid())
                .params("time", WireManApp.userBean.getTime())
                .params("sign", WireManApp.userBean.getSign())
                : OkGo.post(url);
    }

    public static GetRequest get(String url) {
        url = fullUrl(url);
        return WireManApp.userBean != null
                ? OkGo.get(url)
                .params("mid", WireManApp.userBean.getMid())
                .params("time", WireManApp.userBean.getTime())
                .params("sign", WireManApp.userBean.getSign())
                : OkGo.get(url);
    }

    /**
     * A relative path such as "Login/login" is a path under Config.BASE_URL.
     */
    static String fullUrl(String url) {
        // Only the scheme prefix is checked and no slash is inserted, so "Login/login" becomes
        // BASE_URL + "Login/login" and relies on BASE_URL's own trailing slash.
        return url.startsWith("http://") || url.startsWith("https://") ? url : Config.BASE_URL + url;
    }

    public static KProgressHUD showProgressDialog(Context context) {
        // The HUD is returned already shown, and the caller must dismiss it. The 0.5 dim darkens
        // the screen behind it halfway, and setCancellable lets back press close it.
        return KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show();
    }
}
