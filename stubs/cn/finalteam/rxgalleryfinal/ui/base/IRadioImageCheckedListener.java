/* Replacement for RxGalleryFinal (not served): written from the app's callers. */
package cn.finalteam.rxgalleryfinal.ui.base;

/** Told about the cropped image in radio + crop mode. */
public interface IRadioImageCheckedListener {

    /** t is the cropped image file; its toString() is the file's path. */
    void cropAfter(Object t);

    /** true: the gallery closes after cropAfter. */
    boolean isActivityFinish();
}
