/* Replacement for OkGo 2.x (not served): written from the app's callers. Cookies are kept in memory
   and in the SharedPreferences of the context given to OkGo.init (memory only without it). */
package com.lzy.okgo.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Keeps cookies in memory keyed by name, domain and path, so a new cookie with the same three
 * values replaces the old one. Expired cookies are dropped both when saved and on each load. Each
 * stored value is a URL line, a newline and the cookie text, and entries without that newline are
 * skipped when reading back.
 */
public class PersistentCookieStore implements CookieJar {

    private static final String PREFS_NAME = "okgo_cookies";

    private final Map<String, Cookie> cookies = new LinkedHashMap<>();
    private final SharedPreferences prefs;

    public PersistentCookieStore() {
        Context context = OkGo.getContext();
        prefs = context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs != null) {
            for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
                String value = String.valueOf(entry.getValue());
                int split = value.indexOf('\n');
                if (split < 0) {
                    continue;
                }
                HttpUrl url = HttpUrl.parse(value.substring(0, split));
                Cookie cookie = url == null ? null : Cookie.parse(url, value.substring(split + 1));
                if (cookie != null) {
                    cookies.put(entry.getKey(), cookie);
                }
            }
        }
    }

    private static String keyOf(Cookie cookie) {
        return cookie.name() + ";" + cookie.domain() + ";" + cookie.path();
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> list) {
        long now = System.currentTimeMillis();
        SharedPreferences.Editor editor = prefs == null ? null : prefs.edit();
        for (Cookie cookie : list) {
            String key = keyOf(cookie);
            if (cookie.expiresAt() <= now) {
                cookies.remove(key);
                if (editor != null) {
                    editor.remove(key);
                }
            } else {
                cookies.put(key, cookie);
                if (editor != null) {
                    editor.putString(key, "http://" + cookie.domain() + "/\n" + cookie.toString());
                }
            }
        }
        if (editor != null) {
            editor.apply();
        }
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        long now = System.currentTimeMillis();
        List<Cookie> result = new ArrayList<>();
        SharedPreferences.Editor editor = prefs == null ? null : prefs.edit();
        Iterator<Map.Entry<String, Cookie>> it = cookies.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Cookie> entry = it.next();
            Cookie cookie = entry.getValue();
            if (cookie.expiresAt() <= now) {
                it.remove();
                if (editor != null) {
                    editor.remove(entry.getKey());
                }
            } else if (cookie.matches(url)) {
                result.add(cookie);
            }
        }
        if (editor != null) {
            editor.apply();
        }
        return result;
    }
}
