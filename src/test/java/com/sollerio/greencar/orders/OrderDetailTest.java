/*
 * Robolectric tests of the order detail screen. Each test starts from Orders.main, which logs in
 * the sample user at the sample location and loads the hall, and then opens one order, either from
 * a hall row or from a tab of my orders through Orders.detail. Each test presses buttons and
 * dialogs on the detail and checks two things: the toast or text the screen shows, and the order's
 * record on the backend, read through Orders.status and Orders.order. To reach the refusals the
 * screen must show, some tests change a backend record or the device position before a click. A
 * failing request comes from putting its endpoint in Backend.server.down, which is cleared before
 * the retry.
 */
package com.sollerio.greencar.orders;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sollerio.greencar.App;
import com.sollerio.greencar.Backend;
import com.sollerio.greencar.R;
import com.sollerio.greencar.Screens;
import com.sollerio.greencar.activity.MainActivity;
import com.sollerio.greencar.activity.order.CancelOrderReasonActivity;
import com.sollerio.greencar.activity.order.OrderDetailActivity;
import com.sollerio.greencar.activity.order.PriceDetailActivity;
import com.sollerio.greencar.activity.order.SelectEquipmentActivity;
import com.sollerio.greencar.view.CallServicerDialog;
import com.sollerio.greencar.view.GrapSuccessDialog;
import com.sollerio.greencar.view.StartFixDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest {

    @Test
    public void openOrderIsGrabbedFromItsDetail() {
        MainActivity main = Orders.main();
        // Row 1 of the hall is HZ20240002, the middle one of its three orders, so grabbing it
        // leaves HZ20240001 and HZ20240003 in the hall.
        Orders.hallRow(main, 1).performClick();
        OrderDetailActivity detail = App.waitForNext(main);
        // The detail fills in after its data arrives, so the test waits for the open-order label
        // before it reads any other field.
        App.waitFor("the open order", () -> Screens.texts(detail).contains("待抢单"));
        assertTrue(Screens.texts(detail).contains("城北家具城"));
        App.click(detail, R.id.grab_btn);
        // Grabbing from the detail shows a success dialog, and the status and the accepted label
        // are checked only after its confirm button is pressed.
        Orders.dialog(GrapSuccessDialog.class).findViewById(R.id.confirm_btn).performClick();
        assertEquals(30, Orders.status("HZ20240002"));
        assertTrue(Screens.texts(detail).contains("已接单"));
        // The hall list updates on its own after the grab, so the test waits for it instead of
        // asserting at once.
        App.waitFor("the hall without it", () -> Orders.hallOrders(main).equals(asList("HZ20240001", "HZ20240003")));
    }

    @Test
    public void assignedOrderIsAccepted() {
        MainActivity main = Orders.main();
        // Tab 0 of my orders lists every order of the user, and HZ20240005 there is waiting to be
        // accepted.
        OrderDetailActivity detail = Orders.detail(main, 0, "HZ20240005");
        assertTrue(Screens.texts(detail).contains("待接收"));
        App.click(detail, R.id.btn_recept);
        App.waitForToast("接单成功");
        assertEquals(30, Orders.status("HZ20240005"));
        // After acceptance the detail shows the bottom bar used to start the order, and the status
        // moves to 30.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.order_start_bottom_btn_layout).getVisibility());

        // The list is fetched before going back so the same RecyclerView can be watched as it
        // refreshes; the tab then holds six orders, and row 0 shows 处理中.
        RecyclerView all = Orders.myOrders(main, 0);
        Orders.back(detail, main);   // my orders come back refreshed
        App.waitFor("the accepted order in my orders", () -> Orders.myOrderNos(all).size() == 6
                && "处理中".equals(Orders.text(all.findViewHolderForAdapterPosition(0).itemView, R.id.order_status)));
    }

    @Test
    public void assignedOrderIsRefusedBackToTheHall() {
        MainActivity main = Orders.main();
        OrderDetailActivity detail = Orders.detail(main, 0, "HZ20240005");
        App.click(detail, R.id.recept_btn_cancel);
        App.waitForToast("拒接成功");
        // Refusing closes the detail and hands the order back: the test expects status 10 and
        // user_id 0 on the server.
        assertTrue(detail.isFinishing());
        assertEquals(10, Orders.status("HZ20240005"));
        assertEquals(0, Orders.order("HZ20240005").get("user_id").getAsInt());
    }

    @Test
    public void orderIsStartedAtItsStartCompletedAtItsEndAndItsMoneyConfirmed() {
        MainActivity main = Orders.main();
        // Tab 2 lists the orders in service, and HZ20240006 there stays at status 30 until it is
        // started.
        OrderDetailActivity detail = Orders.detail(main, 2, "HZ20240006");
        App.click(detail, R.id.btn_start);
        App.waitForToast("订单开始处理");
        assertEquals(40, Orders.status("HZ20240006"));

        Orders.placeDevice(30.3600, 120.0300);   // drives to the end
        // Lets the app run for a little over three seconds so it takes up the moved position
        // before the complete button checks the distance to the end.
        App.idle(3100);
        Backend.server.down.add("order/orderChange");   // a first try that fails
        App.click(detail, R.id.btn_complete);
        // After the failed request the test checks that the most recent dialog, the loading one,
        // is closed, so the retry happens on a usable screen.
        App.waitForToast("网络连接失败，请稍后重试");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());   // the loading dialog
        Backend.server.down.clear();
        App.click(detail, R.id.btn_complete);
        App.waitForToast("订单已完成");
        assertEquals(50, Orders.status("HZ20240006"));   // paid offline: the money is still to confirm
        // Completion also leaves a broadcast on the server whose text carries the driver's name.
        assertTrue(Backend.server.table("broadcasts").toString().contains("张师傅"));

        // Confirming the collected money moves the order from 50 to 100, and the detail then shows
        // it as settled.
        App.click(detail, R.id.sure_collection);
        App.waitForToast("确认收款成功");
        assertEquals(100, Orders.status("HZ20240006"));
        assertTrue(Screens.texts(detail).contains("订单已结算"));
    }

    @Test
    public void orderIsCancelledWithAReason() {
        MainActivity main = Orders.main();
        OrderDetailActivity detail = Orders.detail(main, 2, "HZ20240006");
        // Cancelling opens a reason screen. An empty reason is refused with a toast, and only a
        // typed reason reaches the server as is_cancel and cancel_reason.
        App.click(detail, R.id.start_btn_cancel);
        CancelOrderReasonActivity reason = App.waitForNext(detail);
        App.click(reason, R.id.confirm_btn);
        App.waitForToast("请填写原因");
        App.type(reason, R.id.info_content, "车辆故障");
        App.click(reason, R.id.confirm_btn);
        App.waitForToast("取消成功");
        assertTrue(Orders.order("HZ20240006").get("is_cancel").getAsBoolean());
        assertEquals("车辆故障", Orders.order("HZ20240006").get("cancel_reason").getAsString());
        // The reason screen's result goes back to the detail, which finishes. The detail's result
        // then refreshes tab 2, leaving HZ20240007 alone there.
        Orders.back(reason, detail);
        assertTrue(detail.isFinishing());
        // Tab 2's list is fetched before going back so that its refresh can be waited for.
        RecyclerView inService = Orders.myOrders(main, 2);
        Orders.back(detail, main);
        App.waitFor("my orders in service without it", () -> Orders.myOrderNos(inService).equals(asList("HZ20240007")));
    }

    @Test
    public void priceRuleOfTheOrdersModelInMyCity() {
        MainActivity main = Orders.main();
        OrderDetailActivity detail = Orders.detail(main, 2, "HZ20240006");
        // Price detail shows the price rule for the order's vehicle model in the user's city; the
        // test checks the starting-price row and two of its amounts.
        App.click(detail, R.id.price_detail);
        PriceDetailActivity price = App.waitForNext(detail);
        App.waitFor("the price rule", () -> Screens.texts(price).contains("起步价（5公里）"));
        assertTrue(Screens.texts(price).contains("￥50"));
        assertTrue(Screens.texts(price).contains("￥5"));

        App.click(price, R.id.customer_button);   // customer service
        // Confirming the service call dialog starts an activity whose data is a tel: URI for the
        // service number.
        Orders.dialog(CallServicerDialog.class).findViewById(R.id.confirm_tv).performClick();
        assertEquals("tel:12300000000", shadowOf(price).getNextStartedActivity().getDataString());
    }

    @Test
    public void contactIsCalledAndTheRouteNavigated() {
        MainActivity main = Orders.main();
        OrderDetailActivity detail = Orders.detail(main, 2, "HZ20240006");
        // The contact button opens the call dialog, whose description carries the contact's
        // number. Confirming it fires ACTION_DIAL with the same number as a tel: URI.
        App.click(detail, R.id.start_contact_tel);
        CallServicerDialog call = (CallServicerDialog) Orders.dialog(CallServicerDialog.class);
        assertEquals("拨打电话:13900000061", Orders.text(call.getWindow().getDecorView(), R.id.desc_tv));
        call.findViewById(R.id.confirm_tv).performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000061", dial.getDataString());

        App.click(detail, R.id.route_linear);
        App.waitForToast("导航初始化失败");   // the navigation stand-in has no route engine
    }

    @Test
    public void changeTheOrdersStateNoLongerAllowsIsRefused() {
        MainActivity main = Orders.main();
        OrderDetailActivity detail = Orders.detail(main, 2, "HZ20240006");
        Orders.order("HZ20240006").addProperty("order_status", 40);   // started on another phone
        // The detail still shows the order as accepted, but the server refuses to start it because
        // it is already at 40, and the bottom bar stays in place.
        App.click(detail, R.id.btn_start);
        App.waitForToast("只有已接单的订单才能开始处理");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.order_start_bottom_btn_layout).getVisibility());
    }

    @Test
    public void startAndCompleteAreRefusedBeyondOneKilometre() {
        MainActivity main = Orders.main();
        Orders.placeDevice(30.2600, 120.1551);   // 1.6 km south of the starts and ends
        // The moved position is set before the detail opens, and the idle lets the app take it up.
        App.idle(3100);
        OrderDetailActivity detail = Orders.detail(main, 2, "HZ20240006");
        // At 1.6 km from the start, starting is refused and the status stays at 30. The same
        // one-kilometre rule guards completing HZ20240007, already at 40, against its destination.
        App.click(detail, R.id.btn_start);
        App.waitForToast("距离出发地点不能大于一公里");
        assertEquals(30, Orders.status("HZ20240006"));

        detail.finish();
        OrderDetailActivity inProgress = Orders.detail(main, 2, "HZ20240007");
        App.click(inProgress, R.id.btn_complete);
        App.waitForToast("距离目的地点不能大于一公里");
        assertEquals(40, Orders.status("HZ20240007"));
    }

    @Test
    public void aWorkOrderInServiceStartsItsWorkOnSiteFromTheDetail() {
        MainActivity main = Orders.main();
        OrderDetailActivity detail = Orders.detail(main, 2, "HZ20240007");
        // Opening this in-service work order brings up a start-fix dialog by itself. Confirming it
        // opens equipment selection with the order's site id and type as string extras.
        Orders.dialog(StartFixDialog.class).findViewById(R.id.confirm_btn).performClick();
        SelectEquipmentActivity equipment = App.waitForNext(detail);
        assertEquals("1", equipment.getIntent().getStringExtra("site_id"));
        assertEquals("2010", equipment.getIntent().getStringExtra("type"));
        android.widget.ListView list = equipment.findViewById(R.id.eq_lv);
        // The equipment list fills in after loading, so the test waits for a non-empty adapter.
        App.waitFor("the order's equipment", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
    }
}
