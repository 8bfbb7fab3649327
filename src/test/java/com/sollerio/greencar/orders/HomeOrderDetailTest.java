/*
 * Opens the two work-order detail screens straight from an intent and walks each button: the call
 * dialog, the map, grabbing the order, and adjusting or leaving an assigned one. Each action is
 * checked by what the activity starts (a tel: URI or a target class, read through shadowOf) or by
 * the screen finishing after a confirm dialog.
 */
package com.sollerio.greencar.orders;

import android.app.Activity;
import android.content.Intent;

import com.sollerio.greencar.App;
import com.sollerio.greencar.R;
import com.sollerio.greencar.Screens;
import com.sollerio.greencar.activity.MapActivity;
import com.sollerio.greencar.activity.order.HomeAssignOrderDetailActivity;
import com.sollerio.greencar.activity.order.HomeOrderDetailActivity;
import com.sollerio.greencar.view.CallServicerDialog;
import com.sollerio.greencar.view.GrapSuccessDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The two work-order detail screens that nothing in the app opens: they are opened by intent.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeOrderDetailTest {

    @Test
    public void workOrderShowsItsTimelineCallsRoutesAndIsGrabbed() {
        Activity detail = open(HomeOrderDetailActivity.class);
        assertTrue(Screens.texts(detail).containsAll(java.util.Arrays.asList("调试+保养", "2017-06-20", "王甲", "安装")));

        App.click(detail, R.id.image_right);
        Orders.dialog(CallServicerDialog.class).findViewById(R.id.confirm_tv).performClick();
        // Confirming the call dialog starts an intent whose data is the service number as a tel:
        // URI.
        assertEquals("tel:0000-0000000", shadowOf(detail).getNextStartedActivity().getDataString());

        App.click(detail, R.id.order_detail_map_btn);
        assertEquals(MapActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        App.click(detail, R.id.grab_btn);
        Orders.dialog(GrapSuccessDialog.class).findViewById(R.id.confirm_btn).performClick();
        // Confirming the grab success dialog closes the detail screen.
        assertTrue(detail.isFinishing());
    }

    @Test
    public void assignedWorkOrderIsAdjustedOrLeft() {
        Activity adjust = open(HomeAssignOrderDetailActivity.class);
        assertTrue(Screens.texts(adjust).contains("调试+保养"));
        App.click(adjust, R.id.btn_adjust);
        Orders.dialog(GrapSuccessDialog.class).findViewById(R.id.confirm_btn).performClick();
        assertTrue(adjust.isFinishing());

        // A new screen is opened because the first has finished; leaving needs no confirm dialog.
        Activity leave = open(HomeAssignOrderDetailActivity.class);
        App.click(leave, R.id.btn_cancel);
        assertTrue(leave.isFinishing());
    }

    private static Activity open(Class<? extends Activity> screen) {
        return App.open(new Intent(RuntimeEnvironment.getApplication(), screen));
    }
}
