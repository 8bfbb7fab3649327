/* Replacement for RxGalleryFinal (not served): written from the app's callers. */
package cn.finalteam.rxgalleryfinal.rxbus.event;

import java.util.List;

import cn.finalteam.rxgalleryfinal.bean.MediaBean;

/** Posted when the user confirms a multiple selection. */
public class ImageMultipleResultEvent {

    private final List<MediaBean> result;

    public ImageMultipleResultEvent(List<MediaBean> result) {
        this.result = result;
    }

    public List<MediaBean> getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "ImageMultipleResultEvent{result=" + result + "}";
    }
}
