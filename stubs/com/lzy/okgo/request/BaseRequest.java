/* Replacement for OkGo 2.x (not served): written from the app's callers. */
package com.lzy.okgo.request;

import android.os.Handler;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** A request being built; each setter returns the concrete request type for chaining. */
public abstract class BaseRequest<R extends BaseRequest<R>> {

    protected final String url;
    /** Text params, each key with its values in order. */
    protected final Map<String, List<String>> params = new LinkedHashMap<>();
    protected final Map<String, File> fileParams = new LinkedHashMap<>();
    private long readTimeOut;
    private long writeTimeOut;
    private long connectTimeout;

    protected BaseRequest(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    private R self() {
        return (R) this;
    }

    /** Sets the param, replacing earlier values of the key. */
    public R params(String key, String value) {
        return params(key, value, true);
    }

    /** With replace false the value is added next to earlier values of the key. */
    public R params(String key, String value, boolean replace) {
        List<String> values = params.get(key);
        if (values == null || replace) {
            values = new ArrayList<>();
            params.put(key, values);
        }
        values.add(value);
        return self();
    }

    public R params(String key, int value) {
        return params(key, String.valueOf(value), true);
    }

    public R params(String key, int value, boolean replace) {
        return params(key, String.valueOf(value), replace);
    }

    public R params(String key, double value) {
        return params(key, String.valueOf(value), true);
    }

    public R params(String key, File file) {
        fileParams.put(key, file);
        return self();
    }

    /** Milliseconds. */
    public R readTimeOut(long millis) {
        readTimeOut = millis;
        return self();
    }

    /** Milliseconds. */
    public R writeTimeOut(long millis) {
        writeTimeOut = millis;
        return self();
    }

    /** Milliseconds. */
    public R connTimeOut(long millis) {
        connectTimeout = millis;
        return self();
    }

    protected abstract Request buildRequest();

    private OkHttpClient client() {
        OkHttpClient client = OkGo.getInstance().getOkHttpClient();
        // A value of zero or below leaves that timeout at the shared client's setting. Only when
        // some timeout is set is a derived client built for the call.
        if (readTimeOut > 0 || writeTimeOut > 0 || connectTimeout > 0) {
            // newBuilder shares the dispatcher, so OkGo.cancelAll still reaches these calls.
            OkHttpClient.Builder builder = client.newBuilder();
            if (readTimeOut > 0) {
                builder.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
            }
            if (writeTimeOut > 0) {
                builder.writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS);
            }
            if (connectTimeout > 0) {
                builder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
            }
            client = builder.build();
        }
        return client;
    }

    /** Blocking call; the response is returned whatever its code. */
    public Response execute() throws IOException {
        return client().newCall(buildRequest()).execute();
    }

    public <T> void execute(final AbsCallback<T> callback) {
        callback.onBefore(this);
        final Handler delivery = OkGo.getInstance().getDelivery();
        Call call;
        try {
            // An invalid URL makes buildRequest throw here, and that exception still reaches
            // onError and onAfter on the main thread.
            call = client().newCall(buildRequest());
        } catch (Exception e) {
            deliverError(delivery, callback, null, null, e);
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(delivery, callback, call, null, e);
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                // Any non-2xx code becomes an IOException naming the code and message, and
                // convertSuccess is never called for it.
                if (!response.isSuccessful()) {
                    response.close();
                    deliverError(delivery, callback, call, response,
                            new IOException("HTTP " + response.code() + " " + response.message()));
                    return;
                }
                final T data;
                try {
                    data = callback.convertSuccess(response);
                } catch (Exception e) {
                    response.close();
                    deliverError(delivery, callback, call, response, e);
                    return;
                }
                // The response is closed before onSuccess runs, so its body can no longer be read
                // from onSuccess or onError. convertSuccess is the only place to read it.
                response.close();
                delivery.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(data, call, response);
                        callback.onAfter(data, null);
                    }
                });
            }
        });
    }

    private static <T> void deliverError(Handler delivery, final AbsCallback<T> callback,
                                         final Call call, final Response response, final Exception e) {
        delivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, response, e);
                callback.onAfter(null, e);
            }
        });
    }
}
