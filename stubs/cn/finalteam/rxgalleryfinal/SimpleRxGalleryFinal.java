/* Replacement for RxGalleryFinal (not served): written from the app's callers. */
package cn.finalteam.rxgalleryfinal;

import android.content.Intent;

/**
 * Entry point that apps forward onActivityResult to. This picker crops inside its own activity
 * and hands the result to RxGalleryListener itself, so no activity result is routed through here.
 */
public final class SimpleRxGalleryFinal {

    private static final SimpleRxGalleryFinal INSTANCE = new SimpleRxGalleryFinal();

    private SimpleRxGalleryFinal() {
    }

    public static SimpleRxGalleryFinal get() {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Nothing of this picker comes back as an activity result.
    }
}
