/*
 * Robolectric tests that drive the equipment forms of a work order through the Work helpers and
 * check what reaches the stub backend. Each test starts from Work.equipment, which logs in and
 * waits for the equipment list. A form is filled through its question rows, with each text answer
 * written in its own detail screen and photos added through the picker or the camera. Results are
 * read back with Backend.server.find. Backend.server.down makes the named endpoint fail until it
 * is cleared, so a test must clear it before retrying.
 */
package com.sollerio.greencar.work;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sollerio.greencar.App;
import com.sollerio.greencar.Backend;
import com.sollerio.greencar.R;
import com.sollerio.greencar.Screens;
import com.sollerio.greencar.activity.order.EqInfoActivity;
import com.sollerio.greencar.activity.order.ImageDetailActivity;
import com.sollerio.greencar.activity.order.SelectEquipmentActivity;
import com.sollerio.greencar.view.PhotoView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EquipmentFormTest {

    @Test
    public void theOrdersEquipmentIsListedWithTheOpenOnesUnmarked() {
        SelectEquipmentActivity list = Work.equipment("HZ20240007");
        List<String> texts = Screens.texts(list);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList(
                "直流充电桩DC60", "1号桩", "品牌：绿能 编号：A-01", "交流充电桩AC7", "2号桩")));
        ListView lv = list.findViewById(R.id.eq_lv);
        // Row 0 has not been sent yet, so its finish mark is hidden; Work.send waits for this same
        // view to turn VISIBLE.
        assertEquals(View.GONE, lv.getChildAt(0).findViewById(R.id.finish_iv).getVisibility());
    }

    @Test
    public void aFilledFormWithItsPhotosIsSubmittedAndTheEquipmentShowsAsDone() throws Exception {
        SelectEquipmentActivity list = Work.equipment("HZ20240007");
        // fillFirst puts two photos on the device, marks the first question abnormal with fault 0,
        // writes 220 and 221, picks both photos and sends. It returns only once row 0 shows its
        // finish mark.
        Work.fillFirst(list);

        JsonObject eq = Backend.server.find("equipment", "id", "1");
        // A sent form sets status "1"; the refused-form test expects "0" for equipment whose form
        // was not sent.
        assertEquals("1", eq.get("status").getAsString());
        // Answers are keyed by question id. The text answers are stored as single-entry objects
        // keyed by their place, which is why the second voltage sits under "2".
        assertEquals("{\"11\":{\"list\":[\"0\"],\"status\":\"2\"},\"12\":{\"list\":[{\"0\":\"220\"},{\"2\":\"221\"}],\"status\":\"0\"}}",
                eq.get("form_text").getAsString());
        // The pattern needs exactly two quoted strings in a JSON array; the first must be a stub
        // /img/ URL on any port.
        assertTrue(eq.get("form_img").getAsString(),
                eq.get("form_img").getAsString().matches("\\[\"http://127\\.0\\.0\\.1:\\d+/img/[^\"]+\",\"[^\"]+\"]"));
    }

    @Test
    public void aSubmittedFormOpensReadOnlyWithItsAnswersAndPhotos() throws Exception {
        SelectEquipmentActivity list = Work.equipment("HZ20240007");
        Work.fillFirst(list);

        // Reopening the same row now shows the stored record rather than an empty form.
        EqInfoActivity record = Work.form(list, 0);
        assertEquals(View.GONE, record.findViewById(R.id.submit_btn).getVisibility());
        // the second voltage follows a blank question, and still comes back in its place
        assertTrue(Screens.texts(record).toString(), Screens.texts(record).containsAll(Arrays.asList("外壳破损", "A相", "220", "B相", "221")));
        // a fault of the record opens nothing, though its row's view last showed the voltages
        Work.tapChild(Work.question(record, 0), 0);
        // Tapping a fault must start nothing, even though the row view is reused from the text
        // question.
        assertNull(shadowOf(record).getNextStartedActivity());

        Work.tapChild(Work.question(record, 1), 1);
        Activity detail = App.next(record);
        assertEquals("221", ((TextView) detail.findViewById(R.id.info_content)).getText().toString());
        // The disabled field and hidden save button keep a stored answer from being edited.
        assertFalse(detail.findViewById(R.id.info_content).isEnabled());
        assertEquals(View.GONE, detail.findViewById(R.id.header_right_txt).getVisibility());

        // picture_linear's first child holds one view per stored photo.
        LinearLayout photos = (LinearLayout) ((LinearLayout) record.findViewById(R.id.picture_linear)).getChildAt(0);
        assertEquals(2, photos.getChildCount());
        ((PhotoView) photos.getChildAt(1)).getImageView().performClick();
        Intent shown = shadowOf(record).getNextStartedActivity();
        assertEquals(ImageDetailActivity.class.getName(), shown.getComponent().getClassName());
        // Splitting ["u1","u2"] on quotes gives [, u1, ,, u2, ], so index 3 is the second stored
        // URL, the one whose photo was tapped.
        String url = Backend.server.find("equipment", "id", "1").get("form_img").getAsString().split("\"")[3];
        assertEquals(url, shown.getStringArrayExtra("urls")[0]);
        assertFalse(shown.getBooleanExtra("isLocal", false));
        // "1/1" shows that only the tapped URL was passed to the viewer.
        assertEquals("1/1", ((TextView) App.open(shown).findViewById(R.id.image_index_tv)).getText().toString());
    }

    @Test
    public void aFormIsRefusedWhileARequiredPhotoIsMissing() throws Exception {
        // a repair form wants its four labelled photos taken: three are not enough
        Work.camera();
        EqInfoActivity repair = Work.form(Work.equipment("HZ20240006"), 1);
        Work.answer(repair);
        // Only slots 0 to 2 are taken; slot 3 stays empty.
        for (int slot = 0; slot < 3; slot++) {
            Work.take(repair, slot);
        }
        App.click(repair, R.id.submit_btn);
        App.waitForToast("请完成所有选项");

        // an inspection form wants picked photos: one picked and removed again is none
        Work.photos(1);
        EqInfoActivity inspection = Work.form(Work.equipment("HZ20240007"), 0);
        Work.answer(inspection);
        Work.pick(inspection, 1);
        RecyclerView rv = inspection.findViewById(R.id.rv);
        // Position 0 is the picked photo, since pick uses the last adapter item as its add button.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.picker_item_del).performClick();
        // Clearing the recorded toasts means the repair form's refusal cannot satisfy the next
        // wait.
        ShadowToast.reset();
        App.click(inspection, R.id.submit_btn);
        App.waitForToast("请完成所有选项");

        App.idle(500);
        assertFalse(repair.isFinishing() || inspection.isFinishing());
        // Row 1 of HZ20240006 is stored as equipment id 4, and neither record moved off status
        // "0".
        assertEquals("0", Backend.server.find("equipment", "id", "4").get("status").getAsString());
        assertEquals("0", Backend.server.find("equipment", "id", "1").get("status").getAsString());
    }

    @Test
    public void aDraftComesBackAfterReopeningAndIsGoneOnceSubmitted() throws Exception {
        Work.photos(1);
        SelectEquipmentActivity list = Work.equipment("HZ20240007");
        EqInfoActivity form = Work.form(list, 0);
        // Only the fault and the first voltage are answered, so the draft is incomplete.
        Work.question(form, 0).findViewById(R.id.no_normal_ll).performClick();
        Work.tapChild(Work.question(form, 0), 0);
        Work.write(form, 0, "220");
        // Back finishes the form without sending, and the explicit destroy runs its teardown
        // before the form is reopened.
        form.onBackPressed();
        assertTrue(form.isFinishing());
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(form);

        // The same list row reopens the form with the draft's fault and voltage restored.
        EqInfoActivity again = Work.form(list, 0);
        assertTrue(Screens.texts(again).toString(), Screens.texts(again).containsAll(Arrays.asList("外壳破损", "220")));
        Work.write(again, 1, "221");
        Work.pick(again, 1);
        // the closed form no longer takes the picker's results
        assertNull(form.findViewById(R.id.submit_btn).getTag());
        // a photo that fails to upload is told, and the form stays open and unsent
        Backend.server.down.add("Upload/uploadImage");
        App.click(again, R.id.submit_btn);
        App.waitForToast("图片上传失败");
        assertFalse(again.isFinishing());
        assertEquals("0", Backend.server.find("equipment", "id", "1").get("status").getAsString());
        Backend.server.down.clear();
        App.click(again, R.id.submit_btn);
        App.waitFor("the form to be sent", again::isFinishing);
        assertTrue(Backend.server.find("equipment", "id", "1").get("form_text").getAsString().contains("{\"0\":\"220\"}"));
        // After a successful send, the form's draft file in filesDir is deleted.
        assertFalse(new File(again.getFilesDir(), "HZ2024000711.out").exists());
    }
}
