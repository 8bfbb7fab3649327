/* Replacement for RxGalleryFinal (not served): written from the app's callers. */
package cn.finalteam.rxgalleryfinal.ui;

import cn.finalteam.rxgalleryfinal.ui.base.IRadioImageCheckedListener;

/** Holds the listener the gallery tells about crops; each set replaces the one before. */
public final class RxGalleryListener {

    private static final RxGalleryListener INSTANCE = new RxGalleryListener();

    private IRadioImageCheckedListener radioImageCheckedListener;

    private RxGalleryListener() {
    }

    public static RxGalleryListener getInstance() {
        return INSTANCE;
    }

    public RxGalleryListener setRadioImageCheckedListener(IRadioImageCheckedListener listener) {
        this.radioImageCheckedListener = listener;
        return this;
    }

    public IRadioImageCheckedListener getRadioImageCheckedListener() {
        return radioImageCheckedListener;
    }
}
