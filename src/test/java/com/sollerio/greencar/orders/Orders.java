package com.sollerio.greencar.orders;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.sollerio.greencar.App;
import com.sollerio.greencar.Backend;
import com.sollerio.greencar.R;
import com.sollerio.greencar.activity.MainActivity;
import com.sollerio.greencar.activity.order.OrderDetailActivity;
import com.sollerio.greencar.adapter.HomeAdapter;
import com.sollerio.greencar.adapter.order.AllOrderAdapter;
import com.sollerio.greencar.bean.InfoBean;
import com.sollerio.greencar.bean.OrderListBean;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import okhttp3.Dispatcher;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The order screens' setting: the sample user logged in, near the sample orders of
 * stubs/server/data/orders.json, in the main screen.
 */
class Orders {

    /** The sample location (杭州, by the West Lake). */
    static final double LAT = 30.2741, LNG = 120.1551;

    /** Puts the device at a place, with location permission granted. */
    static void placeDevice(double lat, double lng) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(20);
        Bundle place = new Bundle();
        place.putString("city", "杭州市");
        place.putString("province", "浙江省");
        fix.setExtras(place);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** Logs in at the sample location and opens the main screen, its order hall loaded. */
    static MainActivity main() {
        placeDevice(LAT, LNG);
        App.login();
        App.Fixes fixes = new App.Fixes();
        EventBus.getDefault().register(fixes);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        MainActivity main = controller.get();
        RecyclerView hall = main.findViewById(R.id.home_rcv);
        // The first fix the hall takes reloads it once more. A fix that came before the hall had
        // its views waits for the next one: coming back to the screen asks for it at once.
        settle();
        if (fixes.count == 0) {
            controller.pause().resume();
            settle();
        }
        assertTrue("no location fix", fixes.count > 0);
        EventBus.getDefault().unregister(fixes);
        settle();
        App.waitFor("the order hall", () -> hall.getAdapter().getItemCount() > 0
                || main.findViewById(R.id.home_empty_order).getVisibility() == View.VISIBLE);
        return main;
    }

    /** The order numbers the hall lists, in its order. */
    static List<String> hallOrders(MainActivity main) {
        List<String> orderNos = new ArrayList<>();
        for (OrderListBean.DataBean.ListBean row : ((HomeAdapter) ((RecyclerView) main.findViewById(R.id.home_rcv)).getAdapter()).getData()) {
            orderNos.add(row.getOrder_no());
        }
        return orderNos;
    }

    static View hallRow(MainActivity main, int position) {
        return ((RecyclerView) main.findViewById(R.id.home_rcv)).findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Opens my orders (the main screen's second tab) on one tab of its strip: 0 全部, 1 完成工单,
     * 2 处理中, 3 取消中工单; returns that tab's list once it has loaded.
     */
    static RecyclerView myOrders(MainActivity main, int tab) {
        App.click(main, R.id.order_ll);
        ViewGroup strip = (ViewGroup) ((ViewGroup) main.findViewById(R.id.indicator)).getChildAt(0);
        strip.getChildAt(tab).performClick();
        App.idle(500);
        ViewPager pages = main.findViewById(R.id.viewPager);
        Fragment page = (Fragment) pages.getAdapter().instantiateItem(pages, tab);
        settle();
        return page.getView().findViewById(R.id.all_order_list);
    }

    /** Waits until the app's requests have come back and been handled. */
    static void settle() {
        Dispatcher requests = OkGo.getInstance().getOkHttpClient().dispatcher();
        App.waitFor("the app's requests", () -> requests.runningCallsCount() + requests.queuedCallsCount() == 0);
        App.idle(100);
    }

    static List<String> myOrderNos(RecyclerView list) {
        List<String> orderNos = new ArrayList<>();
        for (InfoBean.DataBean.ListBean row : ((AllOrderAdapter) list.getAdapter()).getData()) {
            orderNos.add(row.getOrder_no());
        }
        return orderNos;
    }

    /** Taps the row of an order in one of my order lists, as a finger would. */
    static void tap(RecyclerView list, String orderNo) {
        int position = myOrderNos(list).indexOf(orderNo);
        list.scrollToPosition(position);
        App.idle(100);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        App.idle(100);
    }

    /** Opens an order's detail from a tab of my orders, and waits until it shows the order. */
    static OrderDetailActivity detail(MainActivity main, int tab, String orderNo) {
        tap(myOrders(main, tab), orderNo);
        OrderDetailActivity detail = App.waitForNext(main);
        App.waitFor("the order's detail", () -> ("订单编号：" + orderNo).equals(text(detail.getWindow().getDecorView(), R.id.order_no)));
        return detail;
    }

    /** Closes a screen opened for a result, handing its result back to the screen that opened it. */
    static void back(Activity screen, Activity opener) {
        shadowOf(opener).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        App.idle(100);
    }

    /** Waits until the app shows a dialog of this class, and returns it. */
    static Dialog dialog(Class<? extends Dialog> type) {
        Dialog[] shown = new Dialog[1];
        App.waitFor(type.getSimpleName(), () -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (type.isInstance(dialog) && dialog.isShowing()) {
                    shown[0] = dialog;
                }
            }
            return shown[0] != null;
        });
        return shown[0];
    }

    static JsonObject order(String orderNo) {
        return Backend.server.find("orders", "order_no", orderNo);
    }

    static int status(String orderNo) {
        return order(orderNo).get("order_status").getAsInt();
    }
}
