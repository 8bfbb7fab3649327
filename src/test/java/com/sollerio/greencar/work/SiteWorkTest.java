/*
 * Robolectric tests of the site steps around a work order: finishing it, refusing to finish while
 * equipment is open, reporting another fault, applying for a follow-up order, reporting an order
 * that cannot be fixed, and opening the smart helper. Each screen opened by another is fetched
 * with App.next, and its result is handed back with Work.back. Outcomes are asserted on the stub
 * backend's work_orders, equipment, faults and additionals tables. Image upload failure is
 * simulated through Backend.server.down and cleared before each retry.
 */
package com.sollerio.greencar.work;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sollerio.greencar.App;
import com.sollerio.greencar.Backend;
import com.sollerio.greencar.R;
import com.sollerio.greencar.Screens;
import com.sollerio.greencar.activity.MainActivity;
import com.sollerio.greencar.activity.order.CanNotFixActivity;
import com.sollerio.greencar.activity.order.CanNotFixFinishActivity;
import com.sollerio.greencar.activity.order.EqInfoActivity;
import com.sollerio.greencar.activity.order.FinishOrderActivity;
import com.sollerio.greencar.activity.order.ImageDetailActivity;
import com.sollerio.greencar.activity.order.SelectEquipmentActivity;
import com.sollerio.greencar.activity.smarthelper.SmartHelperActivity;
import com.sollerio.greencar.view.ApplyDetailSuccessDialog;
import com.sollerio.greencar.view.FormPicture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SiteWorkTest {

    @Test
    public void aRepairOrderIsFinishedOnceItsLastFormIsSentWithTakenPhotos() throws Exception {
        Work.camera();
        SelectEquipmentActivity list = Work.equipment("HZ20240006");
        EqInfoActivity form = Work.form(list, 1);
        Work.answer(form);
        // All four labelled slots are filled, one more than the refused-form test takes.
        for (int slot = 0; slot < 4; slot++) {
            Work.take(form, slot);
        }
        ((FormPicture) ((LinearLayout) form.findViewById(R.id.picture_linear)).getChildAt(1)).imageView.performClick();
        Intent shown = shadowOf(form).getNextStartedActivity();
        assertEquals(ImageDetailActivity.class.getName(), shown.getComponent().getClassName());
        // A taken photo is shown from its local file, unlike the uploaded URLs of a stored record.
        assertTrue(shown.getBooleanExtra("isLocal", false));
        // send waits for the form to finish and for row 1 to show its finish mark.
        Work.send(list, form, 1);
        // One uploaded image per slot: four entries in form_img.
        assertEquals(4, new JsonParser().parse(Backend.server.find("equipment", "id", "4").get("form_img").getAsString()).getAsJsonArray().size());

        // With this form sent, finishing goes through to FinishOrderActivity and the order becomes
        // "finished".
        App.click(list, R.id.finish_order_btn);
        Activity done = App.waitForNext(list);
        assertEquals(FinishOrderActivity.class, done.getClass());
        assertTrue(Screens.texts(done).contains("工单已完成"));
        assertEquals("finished", Backend.server.find("work_orders", "order_no", "HZ20240006").get("state").getAsString());
    }

    @Test
    public void finishingIsRefusedWhileEquipmentIsOpen() {
        SelectEquipmentActivity open = Work.equipment("HZ20240007");
        App.click(open, R.id.finish_order_btn);
        // Row 0 is still open, so finishing is refused, nothing is started and the order stays in
        // "service".
        App.waitForToast("请先完成所有工单");
        assertNull(shadowOf(open).getNextStartedActivity());
        assertEquals("service", Backend.server.find("work_orders", "order_no", "HZ20240007").get("state").getAsString());
    }

    @Test
    public void anotherFaultFoundOnSiteIsReportedWithItsModelAndPhoto() throws Exception {
        Work.photos(1);
        // Opened directly without Work.equipment, so the login has to happen here.
        App.login();
        Activity done = App.open(new Intent(RuntimeEnvironment.getApplication(), FinishOrderActivity.class)
                .putExtra("site_id", "2").putExtra("phone", "13900000012").putExtra("order_no", "HZ20240006"));
        App.click(done, R.id.other_problem_btn);
        Activity report = App.next(done);
        App.click(report, R.id.select_types_ll);
        Activity types = App.next(report);
        ListView lv = types.findViewById(R.id.types_lv);
        // The type list fills asynchronously with the two models of site 2.
        App.waitFor("the site's models", () -> lv.getAdapter().getCount() == 2);
        lv.performItemClick(null, 0, 0);
        App.click(types, R.id.base_right);
        // Work.back delivers the type screen's result, which makes eq_tv show the selection.
        Work.back(report, types);
        assertEquals("已选择", ((TextView) report.findViewById(R.id.eq_tv)).getText().toString());
        App.type(report, R.id.remark_et, "配电箱进水");
        Work.pick(report, 1);
        App.click(report, R.id.submit);
        App.waitFor("the report to be sent", report::isFinishing);
        Work.back(done, report);
        // Returning the sent report's result finishes the screen that started it.
        assertTrue(done.isFinishing());

        JsonObject fault = Backend.server.table("faults").get(0).getAsJsonObject();
        assertEquals("HZ20240006", fault.get("order_no").getAsString());
        // The selected model is stored as its id followed by a trailing comma.
        assertEquals("2,", fault.get("model_ids").getAsString());
        assertEquals("配电箱进水", fault.get("remark").getAsString());
        assertEquals(1, fault.getAsJsonArray("images").size());
    }

    @Test
    public void aFollowUpOrderIsAppliedForWithTheEquipmentsParts() throws Exception {
        Work.photos(1);
        SelectEquipmentActivity list = Work.equipment("HZ20240007");
        App.click(list, R.id.apply_chase_ll);
        Activity chase = App.next(list);
        ListView eqs = chase.findViewById(R.id.eq_lv);
        // The chase screen lists the site's two pieces of equipment.
        App.waitFor("the site's equipment", () -> eqs.getAdapter().getCount() == 2);
        eqs.performItemClick(null, 0, 0);
        Activity parts = App.next(chase);
        ((ListView) parts.findViewById(R.id.parts_list)).performItemClick(null, 1, 1);
        App.click(parts, R.id.base_right);
        Work.back(chase, parts);
        App.idle(0);
        // A row with chosen parts gets the icon_selected background.
        assertEquals(R.mipmap.icon_selected, shadowOf(eqs.getChildAt(0).findViewById(R.id.status_iv).getBackground()).getCreatedFromResId());
        App.click(chase, R.id.submit_btn);

        Activity detail = App.next(chase);
        App.click(detail, R.id.apply_types_ll);
        Activity type = App.next(detail);
        // Choosing this type gives sub_order_type "1010" below.
        App.click(type, R.id.mainte_linear);
        Work.back(detail, type);
        App.type(detail, R.id.money_et, "150");
        App.type(detail, R.id.reason_et, "充电模块烧毁，需更换");
        Work.pick(detail, 1);
        // a photo that fails to upload is told, and nothing is applied for
        Backend.server.down.add("Upload/uploadImage");
        App.click(detail, R.id.submit);
        App.waitForToast("图片上传失败");
        // Nothing reaches the additionals table while uploads fail.
        assertEquals(0, Backend.server.table("additionals").size());
        Backend.server.down.clear();
        App.click(detail, R.id.submit);
        App.waitFor("the success dialog", () -> ShadowDialog.getLatestDialog() instanceof ApplyDetailSuccessDialog);

        JsonObject apply = Backend.server.table("additionals").get(0).getAsJsonObject();
        assertEquals("HZ20240007", apply.get("order_no").getAsString());
        assertEquals("1010", apply.get("sub_order_type").getAsString());
        assertEquals("150", apply.get("amount").getAsString());
        // Parts map equipment id "1" (row 0) to its chosen part ids.
        assertEquals("[{\"1\":[\"2\"]}]", apply.get("parts").toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        // Confirming the success dialog returns to MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anOrderThatCannotBeFixedIsReportedWithTheReasonAndPhotos() throws Exception {
        Work.photos(2);
        App.login();
        Activity report = App.open(new Intent(RuntimeEnvironment.getApplication(), CanNotFixActivity.class)
                .putExtra("order_no", "HZ20240007").putExtra("title", "无法维修"));
        App.type(report, R.id.reason_et, "缺少备件，需厂家返修");
        Work.pick(report, 2);
        // photos that fail to upload are told, and the order is not given up
        Backend.server.down.add("Upload/uploadImage");
        App.click(report, R.id.submit);
        App.waitForToast("图片上传失败");
        // The failed upload leaves the order in "service".
        assertEquals("service", Backend.server.find("work_orders", "order_no", "HZ20240007").get("state").getAsString());
        Backend.server.down.clear();
        App.click(report, R.id.submit);
        // The retry succeeds and opens CanNotFixFinishActivity.
        assertEquals(CanNotFixFinishActivity.class, App.waitForNext(report).getClass());

        JsonObject order = Backend.server.find("work_orders", "order_no", "HZ20240007");
        assertEquals("failed", order.get("state").getAsString());
        assertEquals("缺少备件，需厂家返修", order.get("reason").getAsString());
        // Both picked photos are stored on the order.
        assertEquals(2, order.getAsJsonArray("images").size());
    }

    @Test
    public void theSmartHelperOpensForTheOrdersEquipmentModels() {
        SelectEquipmentActivity list = Work.equipment("HZ20240007");
        App.click(list, R.id.go_to_smart_btn);
        Intent helper = shadowOf(list).getNextStartedActivity();
        assertEquals(SmartHelperActivity.class.getName(), helper.getComponent().getClassName());
        // Model ids are joined with commas and no trailing comma, unlike the fault report's "2,".
        assertEquals("1,2", helper.getStringExtra("modelIds"));
    }
}
