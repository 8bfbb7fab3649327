/* Replacement for RxGalleryFinal (not served): written from the app's callers. */
package cn.finalteam.rxgalleryfinal;

import android.content.Context;
import android.content.Intent;

import com.yalantis.ucrop.model.AspectRatio;

import java.util.ArrayList;
import java.util.List;

import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.rxbus.RxBus;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;

/**
 * Builder for one opening of the picker (GalleryActivity). The options are read by the activity
 * it opens; the result goes out on RxBus and to the subscriber given here.
 */
public class RxGalleryFinal {

    /** The options of the gallery opened last; GalleryActivity reads them. */
    static RxGalleryFinal current;

    private final Context context;
    boolean radio;
    boolean crop;
    AspectRatio[] aspectRatios;
    int aspectRatioIndex;
    List<MediaBean> selected = new ArrayList<MediaBean>();
    int maxSize = 9;
    ImageLoaderType imageLoaderType = ImageLoaderType.PICASSO;
    RxBusResultDisposable<?> subscriber;

    private RxGalleryFinal(Context context) {
        this.context = context;
    }

    public static RxGalleryFinal with(Context context) {
        return new RxGalleryFinal(context);
    }

    /** Images are the only media this picker lists. */
    public RxGalleryFinal image() {
        return this;
    }

    public RxGalleryFinal radio() {
        radio = true;
        return this;
    }

    public RxGalleryFinal multiple() {
        radio = false;
        return this;
    }

    public RxGalleryFinal crop() {
        crop = true;
        return this;
    }

    /** The crop uses aspectRatios[selectedIndex]. */
    public RxGalleryFinal cropAspectRatioOptions(int selectedIndex, AspectRatio... aspectRatios) {
        this.aspectRatioIndex = selectedIndex;
        this.aspectRatios = aspectRatios;
        return this;
    }

    public RxGalleryFinal imageLoader(ImageLoaderType type) {
        this.imageLoaderType = type;
        return this;
    }

    /** Images shown as already checked when the gallery opens (matched by path). */
    public RxGalleryFinal selected(List<MediaBean> list) {
        this.selected = new ArrayList<MediaBean>(list);
        return this;
    }

    public RxGalleryFinal maxSize(int maxSize) {
        this.maxSize = maxSize;
        return this;
    }

    /** The subscriber gets this opening's result event, then is disposed when the gallery closes. */
    public RxGalleryFinal subscribe(RxBusResultDisposable<?> subscriber) {
        this.subscriber = subscriber;
        return this;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void openGallery() {
        if (current != null && current.subscriber != null) {
            current.subscriber.dispose();
        }
        current = this;
        if (subscriber != null) {
            Class<?> eventType = radio ? ImageRadioResultEvent.class : ImageMultipleResultEvent.class;
            RxBus.getDefault().toObservable(eventType).subscribe((RxBusResultDisposable) subscriber);
        }
        Intent intent = new Intent(context, GalleryActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
