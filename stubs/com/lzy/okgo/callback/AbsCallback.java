/* Replacement for OkGo 2.x (not served): written from the app's callers. */
package com.lzy.okgo.callback;

import com.lzy.okgo.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

/**
 * onBefore runs on the thread that calls execute, before sending. convertSuccess runs on okhttp's
 * thread. onSuccess or onError, then onAfter, run on the main thread.
 */
public abstract class AbsCallback<T> {

    public void onBefore(BaseRequest request) {
    }

    /** Turns a 2xx response into the value handed to onSuccess; a thrown exception goes to onError. */
    public abstract T convertSuccess(Response response) throws Exception;

    public abstract void onSuccess(T t, Call call, Response response);

    /** Network failures, cancelled calls, non-2xx responses and conversion exceptions. */
    public void onError(Call call, Response response, Exception e) {
    }

    public void onAfter(T t, Exception e) {
    }
}
