/* Replacement for CheckVersionLib (not served): written from the app's callers. */
package com.allenliu.versionchecklib.core.http;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Sends the version request over okhttp3 and answers on the main thread. */
public final class VersionHttp {

    public static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface Listener {
        void onSuccess(String body);

        void onFailure(String message);
    }

    private VersionHttp() {
    }

    /** GET puts the params in the query, POST sends them as a form. */
    public static void request(HttpRequestMethod method, String url, HttpParams params, final Listener listener) {
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        if (parsed == null) {
            fail(listener, "bad url: " + url);
            return;
        }
        Request.Builder builder = new Request.Builder();
        if (method == HttpRequestMethod.POST) {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, Object> e : params.entrySet()) {
                    form.add(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
                }
            }
            builder.url(parsed).post(form.build());
        } else {
            HttpUrl.Builder query = parsed.newBuilder();
            if (params != null) {
                for (Map.Entry<String, Object> e : params.entrySet()) {
                    query.addQueryParameter(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
                }
            }
            builder.url(query.build()).get();
        }
        CLIENT.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(listener, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    final String body = response.body() == null ? "" : response.body().string();
                    if (!response.isSuccessful()) {
                        fail(listener, "HTTP " + response.code());
                        return;
                    }
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(body);
                        }
                    });
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void fail(final Listener listener, final String message) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(message);
            }
        });
    }
}
