/*
 * Narrows the shared HTTP callback to a status check: a status of 200 goes to the subclass's
 * onSuccess(T), any other status goes to onError(int, String), and when that returns false the
 * response's info text is shown as a short toast.
 */
package com.sollerio.greencar.activity.load.callback;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.sollerio.greencar.http2.callback.SimpleCommonCallback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class SimpleCallBack<T extends HttpBaseBean2> extends SimpleCommonCallback<T> {

    public SimpleCallBack(Activity activity) {
        super(activity);
    }

    public SimpleCallBack(Fragment fragment) {
        super(fragment);
    }

    @Override
    public void onError(Call call, Response response, Exception e) {
        super.onError(call, response, e);
    }

    @Override
    public void onSuccess(T t, Call call, Response response) {
        if (t.getStatus() == 200) {
            onSuccess(t);
        } else {
            if (!onError(t.getStatus(), t.getInfo())) {
                Toast.makeText(activity, t.getInfo(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    protected abstract void onSuccess(T t);

    /**
     * Override and return true to handle a non-200 status yourself and suppress the toast.
     */
    protected boolean onError(int errCode, String msg) {
        return false;
    }

}
