/* Replacement for RxGalleryFinal (not served): written from the app's callers. */
package cn.finalteam.rxgalleryfinal.rxbus.event;

import cn.finalteam.rxgalleryfinal.bean.MediaBean;

/** Posted when the user picks the single image in radio mode. */
public class ImageRadioResultEvent {

    private final MediaBean result;

    public ImageRadioResultEvent(MediaBean result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "ImageRadioResultEvent{result=" + result + "}";
    }
}
