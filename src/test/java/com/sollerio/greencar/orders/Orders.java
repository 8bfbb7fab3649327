package com.sollerio.greencar.orders;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sollerio.greencar.App;
import com.sollerio.greencar.Backend;
import com.sollerio.greencar.R;
import com.sollerio.greencar.activity.MainActivity;
import com.sollerio.greencar.adapter.HomeAdapter;
import com.sollerio.greencar.bean.OrderListBean;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The order screens' setting: the sample user logged in, near the sample orders of
 * stubs/server/data/orders.json, in the main screen the login opens.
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
        MainActivity main = App.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        RecyclerView hall = main.findViewById(R.id.home_rcv);
        App.waitFor("the order hall", () -> hall.getAdapter().getItemCount() > 0);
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

    static JsonObject order(String orderNo) {
        return Backend.server.find("orders", "order_no", orderNo);
    }

    static int status(String orderNo) {
        return order(orderNo).get("order_status").getAsInt();
    }
}
