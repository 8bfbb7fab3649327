package com.sollerio.greencar.cert;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sollerio.greencar.App;
import com.sollerio.greencar.Backend;
import com.sollerio.greencar.R;
import com.sollerio.greencar.activity.MainActivity;
import com.sollerio.greencar.view.WaitForAuditDialog;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import cn.finalteam.rxgalleryfinal.GalleryActivity;
import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.rxbus.RxBus;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;
import cn.finalteam.rxgalleryfinal.ui.RxGalleryListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The certification screens' steps as a person takes them: the drawer row, the ID form, the
 * certificate form, and photos given back by the picker the way the app receives them.
 */
class Cert {

    static JsonObject user(int id) {
        return Backend.server.find("users", "id", String.valueOf(id));
    }

    static JsonObject record(int id) {
        return Backend.server.find("auths", "user_id", String.valueOf(id));
    }

    /** Logs the user in and opens the main screen. */
    static MainActivity main(String tel) {
        App.login(tel, "123456");
        return App.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /** Taps the drawer's "电工认证" row and opens what it started. */
    static <T extends Activity> T drawerCert(MainActivity main) {
        tapDrawerCert(main);
        return App.next(main);
    }

    static void tapDrawerCert(MainActivity main) {
        row(main.findViewById(R.id.drad_list), 4).performClick();
        App.idle(10);
    }

    static View row(RecyclerView list, int position) {
        App.waitFor("row " + position, () -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Fails when the activity opened one of the app's screens (permission requests aside). */
    static void assertNoScreen(Activity activity) {
        Intent intent = shadowOf(activity).peekNextStartedActivity();
        assertTrue("opened " + intent, intent == null || intent.getComponent() == null);
    }

    static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("no dialog showing", dialog != null && dialog.isShowing());
        return dialog;
    }

    static boolean waitingDialogShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof WaitForAuditDialog && dialog.isShowing();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A real small image file, as the gallery would hand it over. */
    static File image(String name) {
        try {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            ImageIO.write(new BufferedImage(86, 54, BufferedImage.TYPE_INT_RGB), "jpg", file);
            return file;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps an ID photo, and the picker returns its cropped image; waits until it is uploaded and shown. */
    static void pickIdPhoto(Activity form, int id, String name) {
        View view = form.findViewById(id);
        Object before = ((android.widget.ImageView) view).getDrawable();
        App.click(form, id);
        assertEquals(GalleryActivity.class.getName(),
                shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        RxGalleryListener.getInstance().getRadioImageCheckedListener().cropAfter(image(name));
        App.waitFor("photo " + name, () -> ((android.widget.ImageView) view).getDrawable() != before);
    }

    /** Taps the add button of the certificate photos, and the picker returns these images. */
    static void pickCertificatePhotos(Activity relevant, String... names) {
        RecyclerView grid = relevant.findViewById(R.id.certificate_rcview);
        row(grid, 1).findViewById(R.id.picker_item_iv).performClick();
        assertEquals(GalleryActivity.class.getName(),
                shadowOf(relevant).getNextStartedActivity().getComponent().getClassName());
        List<MediaBean> picked = new ArrayList<>();
        for (String name : names) {
            MediaBean bean = new MediaBean();
            bean.setOriginalPath(image(name).getPath());
            picked.add(bean);
        }
        RxBus.getDefault().post(new ImageMultipleResultEvent(picked));
    }

    /** Fills the ID step, then the certificate step with the first certificate type, and submits. */
    static void submitCertification(Activity auth, String name, String number) {
        App.type(auth, R.id.name_edit, name);
        App.type(auth, R.id.id_card_edit, number);
        pickIdPhoto(auth, R.id.front_img, "front.jpg");
        pickIdPhoto(auth, R.id.behind_img, "back.jpg");
        App.click(auth, R.id.card_date_llt);
        dialog().findViewById(R.id.tv_select).performClick();
        App.click(auth, R.id.next_step_btn);
        Intent toRelevant = shadowOf(auth).getNextStartedActivity();
        Activity relevant = App.open(toRelevant);
        submitCertificates(relevant, 0);
        assertTrue(text(relevant, R.id.certificate_type_txt).startsWith("低压电工作业证(20"));
        shadowOf(auth).receiveResult(toRelevant, shadowOf(relevant).getResultCode(), shadowOf(relevant).getResultIntent());
        assertTrue(auth.isFinishing());
    }

    /** Adds the certificate type of this row with today's date, two photos and a description, and submits. */
    static void submitCertificates(Activity relevant, int type) {
        App.click(relevant, R.id.certificate_type_llt);
        Intent toSelect = shadowOf(relevant).getNextStartedActivity();
        Activity select = App.open(toSelect);
        row(select.findViewById(R.id.certificate_rcview), type).performClick();
        dialog().findViewById(R.id.tv_select).performClick();
        App.click(select, R.id.base_right);
        shadowOf(relevant).receiveResult(toSelect, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());

        pickCertificatePhotos(relevant, "cert1.jpg", "cert2.jpg");
        App.type(relevant, R.id.summary_et, "持证上岗五年");
        App.click(relevant, R.id.submit_btn);
        App.waitFor("the wait-for-audit dialog", Cert::waitingDialogShown);
        dialog().findViewById(R.id.confirm_tv).performClick();
        assertTrue(relevant.isFinishing());
    }
}
