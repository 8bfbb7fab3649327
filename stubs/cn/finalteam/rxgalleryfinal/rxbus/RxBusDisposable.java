/* Replacement for RxGalleryFinal (not served): written from the app's callers. */
package cn.finalteam.rxgalleryfinal.rxbus;

import android.util.Log;

import io.reactivex.observers.DisposableObserver;

/**
 * Observer for bus events. An exception thrown by onEvent is logged and does not end the
 * subscription.
 */
public abstract class RxBusDisposable<T> extends DisposableObserver<T> {

    protected abstract void onEvent(T event) throws Exception;

    @Override
    public void onNext(T t) {
        try {
            onEvent(t);
        } catch (Exception e) {
            Log.e("RxBus", "event handler failed", e);
        }
    }

    @Override
    public void onError(Throwable e) {
        Log.e("RxBus", "bus error", e);
    }

    @Override
    public void onComplete() {
    }
}
