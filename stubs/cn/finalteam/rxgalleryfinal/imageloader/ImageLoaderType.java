/* Replacement for RxGalleryFinal (not served): written from the app's callers. */
package cn.finalteam.rxgalleryfinal.imageloader;

/** Which image library the picker draws its thumbnails with. */
public enum ImageLoaderType {
    PICASSO
}
