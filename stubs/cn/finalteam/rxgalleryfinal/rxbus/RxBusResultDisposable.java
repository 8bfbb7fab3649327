/* Replacement for RxGalleryFinal (not served): written from the app's callers. */
package cn.finalteam.rxgalleryfinal.rxbus;

/** Observer handed to RxGalleryFinal.subscribe: it gets the result of that one gallery opening. */
public abstract class RxBusResultDisposable<T> extends RxBusDisposable<T> {
}
