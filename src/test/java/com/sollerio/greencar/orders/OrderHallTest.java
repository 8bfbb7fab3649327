/*
 * Robolectric tests of the main screen's order hall: the list of open orders near the sample
 * location, the popup filters by vehicle model and distance, grabbing from a row, and the ad
 * banner and income ticker above the list. Each test starts from Orders.main. It reads the list
 * from the hall's adapter through Orders.hallOrders and the records from the backend through
 * Orders.order and Orders.status. The helper line draws the ticker onto a canvas to read its text,
 * and pick clicks an item in the latest popup window's list.
 */
package com.sollerio.greencar.orders;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.pelveto.VerticalRollingTextView;
import com.sollerio.greencar.App;
import com.sollerio.greencar.R;
import com.sollerio.greencar.activity.MainActivity;
import com.sollerio.greencar.activity.order.OrderDetailActivity;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderHallTest {

    @Test
    public void hallShowsOpenOrdersOfMyCityWithTurningAdsAndIncomeTicker() {
        MainActivity main = Orders.main();
        // The hall lists three orders; HZ20240005, which waits in my orders for acceptance, is not
        // among them.
        assertEquals(asList("HZ20240001", "HZ20240002", "HZ20240003"), Orders.hallOrders(main));
        View row = Orders.hallRow(main, 0);
        assertEquals("西湖文化广场", Orders.text(row, R.id.start_name));
        assertEquals("距离目的地6.2km", Orders.text(row, R.id.distance));

        // The Banner's first child is its ViewPager, and that pager's adapter count is the number
        // of ads.
        ViewPager ads = (ViewPager) ((Banner) main.findViewById(R.id.banner)).getChildAt(0);
        VerticalRollingTextView ticker = main.findViewById(R.id.verticalRollingView);
        App.waitFor("the ads and the ticker", () -> ads.getAdapter() != null && ads.getAdapter().getCount() == 2
                && "李师傅完成工单，获得120元的收入".equals(line(ticker)));
        // After 3.6 seconds of idling, both widgets have turned once: the pager is on item 1 and
        // the ticker shows the second income line.
        App.idle(3600);
        assertEquals(1, ads.getCurrentItem());
        assertEquals("王师傅完成工单，获得85元的收入", line(ticker));
    }

    @Test
    public void filtersPickModelAndDistance() {
        MainActivity main = Orders.main();
        App.click(main, R.id.category_ll);
        pick(R.id.category_lv, 1);   // 厢式货车
        App.waitFor("orders of the model", () -> Orders.hallOrders(main).equals(asList("HZ20240002")));

        // all_tv clears the model filter before the distance filter is picked, so the result
        // reflects distance alone; the distance popup uses the same category_lv id for its list.
        App.click(main, R.id.all_tv);
        App.click(main, R.id.filter_ll);
        pick(R.id.category_lv, 1);   // 5公里以内
        App.waitFor("orders within 5 km", () -> Orders.hallOrders(main).equals(asList("HZ20240001", "HZ20240002")));
    }

    @Test
    public void grabFromTheHallTakesTheOrderAndOpensIt() {
        MainActivity main = Orders.main();
        // The row's own grab button takes the order at once, sets user_id to the sample user 1 and
        // opens the order's detail.
        Orders.hallRow(main, 0).findViewById(R.id.grap_btn).performClick();
        App.waitForToast("抢单成功");
        assertEquals(30, Orders.status("HZ20240001"));
        assertEquals(1, Orders.order("HZ20240001").get("user_id").getAsInt());
        Activity detail = App.waitForNext(main);
        assertEquals(OrderDetailActivity.class, detail.getClass());
        App.waitFor("the hall without it", () -> Orders.hallOrders(main).equals(asList("HZ20240002", "HZ20240003")));
    }

    @Test
    public void grabOfAnOrderTakenMeanwhileIsRefused() {
        MainActivity main = Orders.main();
        // The backend record is changed after the hall has loaded, so the row still offers the
        // order, but the grab is refused and the other user keeps it.
        Orders.order("HZ20240001").addProperty("user_id", 2);
        Orders.order("HZ20240001").addProperty("order_status", 30);
        Orders.hallRow(main, 0).findViewById(R.id.grap_btn).performClick();
        App.waitForToast("该订单已被接走，请选择其他订单");
        assertEquals(2, Orders.order("HZ20240001").get("user_id").getAsInt());
    }

    /** The line the ticker draws. */
    private static String line(VerticalRollingTextView ticker) {
        // The ticker draws on a 1000 by 100 bitmap canvas. The shadow canvas records each drawText
        // call, and the first recorded text is taken as the shown line, or null when nothing was
        // drawn.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1000, 100, Bitmap.Config.ARGB_8888));
        ticker.draw(canvas);
        return shadowOf(canvas).getTextHistoryCount() == 0 ? null : shadowOf(canvas).getDrawnTextEvent(0).text;
    }

    private static void pick(int listId, int position) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(listId);
        // performItemClick needs a row view, so one is built from the adapter, and the position is
        // also passed as the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }
}
