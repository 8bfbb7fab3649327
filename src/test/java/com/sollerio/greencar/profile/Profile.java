/*
 * Steps shared by the profile tests for reaching screens and driving the app's pickers, sheets and
 * dialogs under Robolectric. Screens are reached through next, which reads the intents an activity
 * queued and opens the first of the wanted class; mainOnProfileTab and settings chain login, a tab
 * click and next. pickPicture stands up the device gallery by writing a real PNG, serving it from
 * the Images provider registered under the media store authority and tapping it in the gallery
 * screen. The gallery and sheet helpers both locate their list with find, a depth-first view
 * search.
 */
package com.sollerio.greencar.profile;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.flyco.dialog.entity.DialogMenuItem;
import com.sollerio.greencar.App;
import com.sollerio.greencar.R;
import com.sollerio.greencar.activity.MainActivity;
import com.sollerio.greencar.activity.mine.set.SetMainActivity;
import com.sollerio.greencar.fragment.SchoolFragment;

import cn.finalteam.rxgalleryfinal.GalleryActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the profile tests: the profile tab after a login, the device's one picture
 * in the gallery, a drawn gesture, and the app's sheets and dialogs.
 */
class Profile {

    /** Logs the sample user in and opens the main screen on its fourth tab, the profile. */
    static MainActivity mainOnProfileTab() {
        // Login comes before the screen opens, so MainActivity starts with the user already in
        // place.
        App.login();
        MainActivity main = App.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // The school_ll tab is the profile tab that profileTab looks up.
        App.click(main, R.id.school_ll);
        return main;
    }

    static SchoolFragment profileTab(MainActivity main) {
        // Returns the first SchoolFragment the fragment manager holds and fails the test when
        // there is none.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SchoolFragment) {
                return (SchoolFragment) fragment;
            }
        }
        throw new AssertionError("no profile tab");
    }

    /** The screen of that class the activity opened, passing over others (a permission request). */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        // Each intent read is taken off the queue, so skipped intents are gone for later calls;
        // the loop ends when the queue is empty.
        for (Intent intent; (intent = shadowOf(from).getNextStartedActivity()) != null; ) {
            // Intents without a component, such as a permission request, and intents for other
            // screens are passed over.
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) {
                return App.open(intent);
            }
        }
        throw new AssertionError(from.getClass().getSimpleName() + " opened no " + screen.getSimpleName());
    }

    /** The screen the activity asked to open last, left unopened. */
    static String asked(Activity from) {
        // The activity must have started at least one activity since the queue was last read; the
        // intent is consumed but not opened.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    /** The settings, opened from the profile tab. */
    static SetMainActivity settings() throws InterruptedException {
        MainActivity main = mainOnProfileTab();
        // Same path as the profile tab's settings row in the tests.
        App.click(profileTab(main).getView().findViewById(R.id.set_linear));
        return next(main, SetMainActivity.class);
    }

    /** The gallery the activity opened: picks the device's one picture, cropped by the picker. */
    static void pickPicture(Activity from) throws IOException {
        File picture = File.createTempFile("picture", ".png");
        // A real 40 by 30 PNG is needed, because the gallery and the cropper decode the file named
        // in the media row.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picture);
        MatrixCursor images = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.MediaColumns.DATA});
        // One media row whose _ID is 1 and whose DATA is the temporary file's path.
        images.addRow(new Object[]{1L, picture.getPath()});
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Images(images));
        // Without this permission the gallery would not read the media store.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        Activity gallery = next(from, GalleryActivity.class);
        AdapterView<?> grid = find(gallery.getWindow().getDecorView(), AdapterView.class);
        // The first grid cell is the only picture; the crop then runs and finishes the gallery.
        grid.performItemClick(null, 0, 1);
        App.waitFor("the crop", gallery::isFinishing);
    }

    /** Taps a row of the menu sheet shown last. */
    static void chooseInSheet(String row) {
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The first AdapterView under the sheet's window is taken to be its menu list.
        AdapterView<?> list = find(sheet.getWindow().getDecorView(), AdapterView.class);
        for (int i = 0; i < list.getCount(); i++) {
            // Rows are matched on DialogMenuItem.operName, and an AssertionError follows when no
            // row has that text.
            if (row.equals(((DialogMenuItem) list.getItemAtPosition(i)).operName)) {
                list.performItemClick(null, i, i);
                // Idling runs the work the row click posted before the caller checks its effects.
                App.idle(0);
                return;
            }
        }
        throw new AssertionError("no row " + row);
    }

    /** Confirms the app's dialog shown under the tag. */
    static void confirm(FragmentActivity activity, String tag) {
        // Idling first commits the pending fragment transaction, so that findFragmentByTag can see
        // the dialog.
        App.idle(0);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertTrue(dialog.getDialog().isShowing());
        // The dialog's OK button is tapped, and idling then runs what it posted.
        dialog.getDialog().findViewById(R.id.bmob_update_id_ok).performClick();
        App.idle(0);
    }

    /**
     * Pre-order depth-first search that returns the first view, the root included, that is an
     * instance of the type, or null when none is.
     */
    @SuppressWarnings("unchecked")
    static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The device's media store: the pictures it holds. */
    static class Images extends ContentProvider {
        /**
         * The one cursor handed out by every query.
         */
        private final Cursor images;

        Images(Cursor images) {
            this.images = images;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return images;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
