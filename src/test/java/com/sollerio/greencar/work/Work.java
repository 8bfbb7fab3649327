package com.sollerio.greencar.work;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.sollerio.greencar.App;
import com.sollerio.greencar.Backend;
import com.sollerio.greencar.R;
import com.sollerio.greencar.activity.order.EqInfoActivity;
import com.sollerio.greencar.activity.order.SelectEquipmentActivity;
import com.sollerio.greencar.view.FormPicture;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.FakeMediaProvider;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the work-order tests: the sample user on site with one of the work orders of
 * stubs/server/data/work.json, real photos on the device, and screens handing back their results.
 */
class Work {

    /** Logs in and opens the order's equipment list with the extras the order's detail gives it. */
    static SelectEquipmentActivity equipment(String orderNo) {
        App.login();
        JsonObject order = Backend.server.find("work_orders", "order_no", orderNo);
        SelectEquipmentActivity screen = App.open(new Intent(RuntimeEnvironment.getApplication(), SelectEquipmentActivity.class)
                .putExtra("order_no", orderNo)
                .putExtra("site_id", order.get("site_id").getAsString())
                .putExtra("phone", order.get("phone").getAsString())
                .putExtra("type", order.get("type").getAsString())
                .putExtra("is_show_apply", true)
                .putExtra("distance", 120));
        ListView list = screen.findViewById(R.id.eq_lv);
        App.waitFor("the equipment", () -> list.getAdapter().getCount() > 0);
        return screen;
    }

    /** The equipment row's form, opened from the list, once its questions have come. */
    static EqInfoActivity form(SelectEquipmentActivity list, int row) {
        ListView lv = list.findViewById(R.id.eq_lv);
        lv.performItemClick(lv.getChildAt(row), row, row);
        EqInfoActivity form = App.next(list);
        ListView questions = form.findViewById(R.id.eq_info_lv);
        App.waitFor("the questions", () -> questions.getChildCount() > 0);
        return form;
    }

    /** A row of the form's questions. */
    static View question(EqInfoActivity form, int row) {
        App.idle(0);
        return ((ListView) form.findViewById(R.id.eq_info_lv)).getChildAt(row);
    }

    /** Taps a child of a question's grid: a fault to tick, or a text answer to open. */
    static void tapChild(View question, int child) {
        GridView grid = question.findViewById(R.id.custom_gv);
        grid.performItemClick(grid.getChildAt(child), child, child);
        App.idle(0);
    }

    /**
     * Answers a form of the DC charger model ("异常" with the first fault ticked, and both voltages)
     * the way a person does, each text in its own detail screen.
     */
    static void answer(EqInfoActivity form) {
        question(form, 0).findViewById(R.id.no_normal_ll).performClick();
        tapChild(question(form, 0), 0);
        write(form, 0, "220");
        write(form, 1, "221");
    }

    /** Fills the first equipment's form of HZ20240007 with two picked photos and sends it. */
    static void fillFirst(SelectEquipmentActivity list) throws Exception {
        photos(2);
        EqInfoActivity form = form(list, 0);
        answer(form);
        pick(form, 2);
        send(list, form, 0);
    }

    /** Sends the form, and waits until the list shows its equipment (the row) done. */
    static void send(SelectEquipmentActivity list, EqInfoActivity form, int row) {
        App.click(form, R.id.submit_btn);
        App.waitFor("the form to be sent", form::isFinishing);
        back(list, form);
        ListView lv = list.findViewById(R.id.eq_lv);
        App.waitFor("the list to show it done", () -> lv.getChildAt(row).findViewById(R.id.finish_iv).getVisibility() == View.VISIBLE);
    }

    /** Writes the text answer of the second question's child in its detail screen. */
    static void write(EqInfoActivity form, int child, String text) {
        tapChild(question(form, 1), child);
        Activity detail = App.next(form);
        App.type(detail, R.id.info_content, text);
        App.click(detail, R.id.header_right_txt);
        back(form, detail);
    }

    /** Hands the result of a screen that has finished back to the screen that started it. */
    static void back(Activity caller, Activity done) {
        shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        App.idle(0);
    }

    /** Puts real photos on the device, where the picker lists them (the device's MediaStore). */
    static void photos(int count) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
        for (int i = 0; i < count; i++) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, "site" + i + ".png");
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            Uri uri = RuntimeEnvironment.getApplication().getContentResolver()
                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            Cursor row = RuntimeEnvironment.getApplication().getContentResolver()
                    .query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            row.moveToFirst();
            image(new File(row.getString(0)), i);
            row.close();
        }
    }

    /** A small real image (PNG), a little different for each n. */
    static void image(File file, int n) throws Exception {
        file.getParentFile().mkdirs();
        BufferedImage image = new BufferedImage(16, 12, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, new Color(40 * n, 120, 200).getRGB());
        ImageIO.write(image, "png", file);
    }

    /** A camera app on the device, which the app may use. */
    static void camera() throws Exception {
        // FileProvider keeps the folders of the first test that used it; each test has its own
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    /** Takes the photo of one of the form's labelled slots: the camera writes it where asked. */
    static void take(EqInfoActivity form, int slot) throws Exception {
        LinearLayout slots = form.findViewById(R.id.picture_linear);
        FormPicture picture = (FormPicture) slots.getChildAt(2 * slot + 1);
        picture.imageView.performClick();
        Intent capture = shadowOf(form).getNextStartedActivity();
        assertNotNull(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        image(new File(picture.getPath()), slot);
        shadowOf(form).receiveResult(capture, Activity.RESULT_OK, null);
        App.idle(0);
    }

    /** Picks the device's first images through the screen's picker grid (its add button). */
    static void pick(Activity screen, int count) {
        RecyclerView rv = screen.findViewById(R.id.rv);
        App.idle(0);
        rv.findViewHolderForAdapterPosition(rv.getAdapter().getItemCount() - 1).itemView
                .findViewById(R.id.picker_item_iv).performClick();
        Activity gallery = App.next(screen);
        GridView grid = find(gallery.getWindow().getDecorView(), GridView.class);
        App.waitFor("the device's images", () -> grid.getAdapter().getCount() >= count);
        for (int i = 0; i < count; i++) {
            grid.performItemClick(null, i, i);
        }
        find(gallery.getWindow().getDecorView(), Button.class).performClick();
        App.idle(0);
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return (T) view;
        }
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
