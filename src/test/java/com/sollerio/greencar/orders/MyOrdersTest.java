/*
 * Checks the order lists on MainActivity through the Orders helpers: the hall of open orders and
 * the four tabs of the user's own orders. Tests grow the backend orders table with copy() so that
 * lists run past one page, then scroll to trigger loading and count rows. Failures come from
 * adding order/myOrderList to Backend.server.down. The tests also cover empty lists and a
 * pull-to-refresh with no location.
 */
package com.sollerio.greencar.orders;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sollerio.greencar.App;
import com.sollerio.greencar.Backend;
import com.sollerio.greencar.R;
import com.sollerio.greencar.Screens;
import com.sollerio.greencar.WireManApp;
import com.sollerio.greencar.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest {

    @Test
    public void tabsListMyOrdersByState() {
        MainActivity main = Orders.main();
        // Tab 0 lists every seeded order of the user, and tabs 1 to 3 each take a subset by state;
        // the first row's status label reads 待接收.
        RecyclerView all = Orders.myOrders(main, 0);
        assertEquals(asList("HZ20240005", "HZ20240006", "HZ20240007", "HZ20240008", "HZ20240009", "HZ20240010"),
                Orders.myOrderNos(all));
        assertEquals("待接收", Orders.text(all.findViewHolderForAdapterPosition(0).itemView, R.id.order_status));
        assertEquals(asList("HZ20240008", "HZ20240009"), Orders.myOrderNos(Orders.myOrders(main, 1)));
        assertEquals(asList("HZ20240006", "HZ20240007"), Orders.myOrderNos(Orders.myOrders(main, 2)));
        assertEquals(asList("HZ20240010"), Orders.myOrderNos(Orders.myOrders(main, 3)));

        // Tapping this order is answered by a toast.
        Orders.tap(Orders.myOrders(main, 0), "HZ20240010");   // its cancellation is under review
        App.waitForToast("订单取消审核中");
    }

    @Test
    public void pagingEndsAtTheLastPage() {
        copy("HZ20240007", 12);   // 18 of my orders: pages of 10 and 8
        copy("HZ20240002", 10);   // 13 open orders in my city: pages of 10 and 3
        MainActivity main = Orders.main();
        RecyclerView hall = main.findViewById(R.id.home_rcv);
        assertEquals(10, Orders.hallOrders(main).size());
        // the hall loads the next page when a scroll down comes to rest at its end; a person whose
        // scroll stopped short scrolls again
        for (int i = 0; i < 3 && Orders.hallOrders(main).size() < 13; i++) {
            // Each try starts from the top, so the smooth scroll has the whole list to travel and
            // comes to rest at its end. The 3000 ms idle lets the scroll finish before settling.
            hall.scrollToPosition(0);
            App.idle(100);
            hall.smoothScrollToPosition(hall.getAdapter().getItemCount() - 1);
            App.idle(3000);
            Orders.settle();
        }
        // 10 orders from page one plus 3 from page two.
        assertEquals(13, Orders.hallOrders(main).size());
        hall.smoothScrollToPosition(hall.getAdapter().getItemCount() - 1);   // a third, empty page: no more
        App.idle(3000);
        Orders.settle();
        assertEquals(13, Orders.hallOrders(main).size());

        RecyclerView all = Orders.myOrders(main, 0);
        assertEquals(10, Orders.myOrderNos(all).size());
        // The own-orders list loads its next page from a plain scrollToPosition to the end,
        // without the hall's smooth scroll and retries.
        all.scrollToPosition(all.getAdapter().getItemCount() - 1);
        // 10 plus 8 gives 18; a further scroll shows the no-more text and the count stays at 18.
        App.waitFor("the second page", () -> Orders.myOrderNos(all).size() == 18);
        all.scrollToPosition(all.getAdapter().getItemCount() - 1);
        App.waitFor("the end of my orders", () -> Screens.texts(main).contains("没有更多了"));
        assertEquals(18, Orders.myOrderNos(all).size());
    }

    @Test
    public void listsAreEmptyWhenThereAreNoOrders() {
        // An empty orders table is put into the backend db before the screen opens, so both the
        // hall and the first tab come back with nothing.
        Backend.server.db.add("orders", new JsonArray());
        MainActivity main = Orders.main();
        assertEquals(View.VISIBLE, main.findViewById(R.id.home_empty_order).getVisibility());
        RecyclerView all = Orders.myOrders(main, 0);
        assertTrue(Orders.myOrderNos(all).isEmpty());
        // The adapter's first item is its empty view, not an order row.
        assertEquals(BaseQuickAdapter.EMPTY_VIEW, all.getAdapter().getItemViewType(0));   // 暂无订单
    }

    @Test
    public void aPageThatFailedToLoadIsAskedForAgain() {
        copy("HZ20240008", 10);   // completed
        copy("HZ20240007", 10);   // in service
        copy("HZ20240010", 10);   // cancellation under review
        MainActivity main = Orders.main();
        // The expected last order number for each tab once page two has come in. The suffix is the
        // copy index, so HZ20240008-9 is the tenth copy of HZ20240008.
        String[] endOfPageTwo = {"HZ20240007-3", "HZ20240008-9", "HZ20240007-9", "HZ20240010-9"};
        for (int tab = 0; tab < 4; tab++) {
            RecyclerView list = Orders.myOrders(main, tab);
            assertEquals(10, Orders.myOrderNos(list).size());
            // Toasts are reset so the wait below matches this tab's failure toast, not one left
            // over from the tab before.
            ShadowToast.reset();
            Backend.server.down.add("order/myOrderList");
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            App.waitForToast("网络连接失败，请稍后重试");
            Orders.settle();
            // After the failed load the list's SwipeRefreshLayout is still enabled, so
            // pull-to-refresh still works.
            assertTrue(((SwipeRefreshLayout) list.getParent()).isEnabled());
            Backend.server.down.clear();
            list.smoothScrollToPosition(0);   // up and down again
            App.idle(3000);
            list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
            App.waitFor("the second page", () -> Orders.myOrderNos(list).size() > 10);
            List<String> orderNos = Orders.myOrderNos(list);
            assertEquals(endOfPageTwo[tab], orderNos.get(orderNos.size() - 1));
        }
    }

    @Test
    public void refreshWithoutALocationStopsSpinning() {
        MainActivity main = Orders.main();
        // Cleared only after main has opened, so the lists load first and only the refresh meets a
        // missing location.
        WireManApp.locationLatLng = null;   // no fix yet
        RecyclerView done = Orders.myOrders(main, 1);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) done.getParent();
        ViewPager pages = main.findViewById(R.id.viewPager);
        // The page fragment for index 1 is taken from the pager's adapter, and its onRefresh is
        // called directly, as a pull-down would.
        Fragment page = (Fragment) pages.getAdapter().instantiateItem(pages, 1);
        swipe.setRefreshing(true);   // pulled down
        ((SwipeRefreshLayout.OnRefreshListener) page).onRefresh();
        // The spinner is switched off even though no request is made without a location.
        assertFalse(swipe.isRefreshing());
    }

    /** Adds copies of an order under new numbers. */
    private static void copy(String orderNo, int count) {
        // Each copy is a deep copy of the seed order with a new id and the order number suffixed
        // -0, -1 and so on, appended at the end of the table.
        for (int i = 0; i < count; i++) {
            JsonObject order = Orders.order(orderNo).deepCopy();
            order.addProperty("id", Backend.server.nextId("orders"));
            order.addProperty("order_no", orderNo + "-" + i);
            Backend.server.table("orders").add(order);
        }
    }
}
