package com.sollerio.greencar.http2.callback;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.request.BaseRequest;
import com.sollerio.greencar.http2.HttpX;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Turns the reply body into T with Gson (T = String gives the raw body), where T is the type
 * argument that the anonymous subclass gives. With setShowProgress(true) a spinner shows from
 * the start of the request to its end, whatever the end is.
 */
public abstract class SimpleCommonCallback<T> extends AbsCallback<T> {

    protected Activity activity;
    private boolean showProgress;
    private KProgressHUD progress;

    public SimpleCommonCallback(Activity activity) {
        this.activity = activity;
    }

    public SimpleCommonCallback(Fragment fragment) {
        this.activity = fragment.getActivity();
    }

    public SimpleCommonCallback<T> setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
        return this;
    }

    @Override
    public void onBefore(BaseRequest request) {
        super.onBefore(request);
        if (showProgress && activity != null && !activity.isFinishing()) {
            progress = HttpX.showProgressDialog(activity);
        }
    }

    @Override
    public T convertSuccess(Response response) throws Exception {
        String body = response.body().string();
        Type type = resultType();
        if (type == String.class) {
            return (T) body;
        }
        return new Gson().fromJson(body, type);
    }

    @Override
    public void onError(Call call, Response response, Exception e) {
        super.onError(call, response, e);
        if (e != null) {
            e.printStackTrace();
        }
        if (activity != null && !activity.isFinishing()) {
            Toast.makeText(activity, "网络连接失败，请稍后重试", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onAfter(T t, Exception e) {
        super.onAfter(t, e);
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
        progress = null;
    }

    /**
     * The nearest type argument given by a subclass, e.g. X in new SimpleCallBack<X>() {}.
     */
    private Type resultType() {
        Class<?> clazz = getClass();
        while (clazz != null && clazz != SimpleCommonCallback.class) {
            Type superType = clazz.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                Type argument = ((ParameterizedType) superType).getActualTypeArguments()[0];
                if (!(argument instanceof java.lang.reflect.TypeVariable)) {
                    return argument;
                }
            }
            clazz = clazz.getSuperclass();
        }
        return String.class;
    }
}
