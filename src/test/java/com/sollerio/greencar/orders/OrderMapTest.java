/*
 * Robolectric tests of the map screen opened from the main screen's location button. The map
 * carries one marker per order plus a location marker titled navi_map_gps_icon. Markers are read
 * from the MapView's screen markers. orderMarkers skips the location marker and keeps each order
 * marker's snippet, and marker finds one marker by snippet or title or fails the test. The tests
 * pick a model in the DropDownMenu by walking its child views, call onMarkerClick directly, and
 * check the detail panel's visibility, the grab dialogs and the backend status.
 */
package com.sollerio.greencar.orders;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.sollerio.greencar.App;
import com.sollerio.greencar.R;
import com.sollerio.greencar.activity.MainActivity;
import com.sollerio.greencar.activity.MapActivity;
import com.sollerio.greencar.bean.TempOrderInfoBean;
import com.sollerio.greencar.view.GrapFailDialog;
import com.sollerio.greencar.view.GrapSuccessDialog;
import com.zxl.library.DropDownMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderMapTest {

    @Test
    public void mapMarksOpenOrdersAndFiltersThemByModel() {
        MapActivity map = openMap();
        assertEquals(asList("1", "2", "3", "4"), orderMarkers(map));

        // The menu: its tab bar, a line, then the map with the open tab's panel over it.
        DropDownMenu menu = map.findViewById(R.id.dropDownMenu);
        ((ViewGroup) menu.getChildAt(0)).getChildAt(1).performClick();   // 车型
        // Child 2 of that container is the open tab's panel, and the panel's first child is the
        // model list.
        ListView models = (ListView) ((ViewGroup) ((ViewGroup) menu.getChildAt(2)).getChildAt(2)).getChildAt(0);
        models.performItemClick(null, 1, 1);   // 厢式货车
        App.waitFor("the model's orders", () -> orderMarkers(map).equals(asList("2", "4")));

        ((ViewGroup) menu.getChildAt(0)).getChildAt(0).performClick();   // 全部
        // Picking the first tab, 全部, clears the model filter, and all four order markers come
        // back.
        App.waitFor("all orders again", () -> orderMarkers(map).size() == 4);
    }

    @Test
    public void markerShowsItsOrderWhichIsGrabbedAndNavigatedTo() {
        MapActivity map = openMap();
        // Clicking the device's own marker must leave the order panel hidden.
        map.onMarkerClick(marker(map, "navi_map_gps_icon"));   // the location marker first
        assertEquals(View.GONE, map.findViewById(R.id.map_detail_layout).getVisibility());

        map.onMarkerClick(marker(map, "2"));
        assertEquals(View.VISIBLE, map.findViewById(R.id.map_detail_layout).getVisibility());
        assertEquals("城北家具城", Orders.text(map.getWindow().getDecorView(), R.id.start_name));
        App.click(map, R.id.btn_navigation);
        App.waitForToast("导航初始化失败");

        Orders.order("HZ20240001").addProperty("user_id", 2);   // taken meanwhile by another driver
        Orders.order("HZ20240001").addProperty("order_status", 30);
        // Marker 1 still holds the order as it was loaded, so the grab reaches the server, is
        // refused with the fail dialog, and confirming that dialog hides the panel.
        map.onMarkerClick(marker(map, "1"));
        App.click(map, R.id.btn_grab);
        Orders.dialog(GrapFailDialog.class).findViewById(R.id.confirm_btn).performClick();
        assertEquals(View.GONE, map.findViewById(R.id.map_detail_layout).getVisibility());

        map.onMarkerClick(marker(map, "2"));
        App.click(map, R.id.btn_grab);
        Orders.dialog(GrapSuccessDialog.class).findViewById(R.id.confirm_btn).performClick();
        assertEquals(30, Orders.status("HZ20240002"));
        assertEquals(asList("1", "3", "4"), orderMarkers(map));   // as loaded before the other driver's grab
    }

    @Test
    public void modelPickedBeforeTheMapsFirstFixIsMarkedWithOneCompass() {
        // An orientation sensor is added before the app starts. The last fix is cleared only after
        // Orders.main, so the main screen still loads while the map opens with no position.
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
        MainActivity main = Orders.main();
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);   // no fix for the map yet
        App.click(main, R.id.location_ll);
        MapActivity map = App.waitForNext(main);
        App.waitFor("the filter menu", () -> map.findViewById(R.id.map) != null);
        DropDownMenu menu = map.findViewById(R.id.dropDownMenu);
        ((ViewGroup) menu.getChildAt(0)).getChildAt(1).performClick();   // 车型
        ListView models = (ListView) ((ViewGroup) ((ViewGroup) menu.getChildAt(2)).getChildAt(2)).getChildAt(0);
        models.performItemClick(null, 1, 1);   // 厢式货车
        App.waitFor("the model's orders", () -> orderMarkers(map).equals(asList("2", "4")));
        // Picking a model before the first fix reloads the markers, and the test expects exactly
        // one sensor listener afterwards.
        assertEquals(1, shadowOf(sensors).getListeners().size());
    }

    @Test
    public void mapOfAPlaceOpensNoPanelForAnOrderMarker() {
        Orders.main();
        // The info extra gives the map a place to show. Order markers still load, but clicking one
        // leaves the panel hidden.
        MapActivity map = App.open(new Intent(RuntimeEnvironment.getApplication(), MapActivity.class)
                .putExtra("info", new TempOrderInfoBean("30.2800", "120.1600")));
        App.waitFor("the order markers", () -> map.findViewById(R.id.map) != null && orderMarkers(map).size() > 0);
        map.onMarkerClick(marker(map, "2"));
        assertEquals(View.GONE, map.findViewById(R.id.map_detail_layout).getVisibility());   // no order to grab or navigate to
    }

    private static MapActivity openMap() {
        MainActivity main = Orders.main();
        App.click(main, R.id.location_ll);
        MapActivity map = App.waitForNext(main);
        // The test waits both for the map view and for at least one order marker, because the
        // markers appear only after the orders have loaded.
        App.waitFor("the order markers", () -> map.findViewById(R.id.map) != null && orderMarkers(map).size() > 0);
        return map;
    }

    private static List<Marker> markers(MapActivity map) {
        return ((MapView) map.findViewById(R.id.map)).getMap().getMapScreenMarkers();
    }

    /** The ids of the orders marked on the map. */
    private static List<String> orderMarkers(MapActivity map) {
        List<String> ids = new ArrayList<>();
        for (Marker marker : markers(map)) {
            // The location marker is recognised by its title, and order markers are identified by
            // their snippets.
            if (!"navi_map_gps_icon".equals(marker.getTitle())) {
                ids.add(marker.getSnippet());
            }
        }
        return ids;
    }

    private static Marker marker(MapActivity map, String snippetOrTitle) {
        for (Marker marker : markers(map)) {
            if (snippetOrTitle.equals(marker.getSnippet()) || snippetOrTitle.equals(marker.getTitle())) {
                return marker;
            }
        }
        // A missing marker fails the test and names the key it looked for, instead of returning
        // null.
        throw new AssertionError("no marker " + snippetOrTitle);
    }
}
