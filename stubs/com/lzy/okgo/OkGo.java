/* Replacement for OkGo 2.x (not served): written from the app's callers. Runs over okhttp3. */
package com.lzy.okgo;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.store.PersistentCookieStore;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One okhttp client serves every request. Its cookie jar reads the store field on each call, so it
 * keeps no cookies until setCookieStore is called. Its interceptor logs only while a debug tag is
 * set. setCacheTime, like setCacheMode, only stores its value: nothing here reads cacheTime, so no
 * cache expiry is applied.
 */
public class OkGo {

    private static OkGo instance;
    private static Context context;

    private final OkHttpClient client;
    private Handler delivery;
    private String debugTag;
    private CacheMode cacheMode = CacheMode.DEFAULT;
    private long cacheTime = -1L;
    private PersistentCookieStore cookieStore;

    private OkGo() {
        client = new OkHttpClient.Builder()
                .cookieJar(new CookieJar() {
                    @Override
                    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                        PersistentCookieStore store = cookieStore;
                        if (store != null) {
                            store.saveFromResponse(url, cookies);
                        }
                    }

                    @Override
                    public List<Cookie> loadForRequest(HttpUrl url) {
                        PersistentCookieStore store = cookieStore;
                        return store != null ? store.loadForRequest(url) : Collections.<Cookie>emptyList();
                    }
                })
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        String tag = debugTag;
                        if (tag != null) {
                            Log.d(tag, "--> " + request.method() + " " + request.url());
                        }
                        Response response = chain.proceed(request);
                        if (tag != null) {
                            Log.d(tag, "<-- " + response.code() + " " + request.url());
                        }
                        return response;
                    }
                })
                .build();
    }

    public static void init(Application app) {
        context = app;
    }

    public static Context getContext() {
        return context;
    }

    public static synchronized OkGo getInstance() {
        if (instance == null) {
            instance = new OkGo();
        }
        return instance;
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    /** Logs each request line and response code under the given tag. */
    public OkGo debug(String tag) {
        debugTag = tag;
        return this;
    }

    /** Recorded only: no response cache is installed, so HTTP's own rules (none) apply. */
    public OkGo setCacheMode(CacheMode mode) {
        cacheMode = mode;
        return this;
    }

    public OkGo setCookieStore(PersistentCookieStore store) {
        cookieStore = store;
        return this;
    }

    public OkGo setCacheTime(long time) {
        cacheTime = time;
        return this;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    public synchronized Handler getDelivery() {
        if (delivery == null) {
            delivery = new Handler(Looper.getMainLooper());
        }
        return delivery;
    }

    /** Cancels every queued and running call, including those made with per-request timeouts. */
    public void cancelAll() {
        client.dispatcher().cancelAll();
    }
}
