/*
 * Robolectric scenarios for the favorites list opened from the drawer: paging to the end, opening
 * an article, deleting through a confirm dialog, and recovering from a failed page or an expired
 * session. Results are checked against the adapter data and against the favorites rows of user 1
 * on Backend.server.
 */
package com.sollerio.greencar.messages;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.sollerio.greencar.App;
import com.sollerio.greencar.Backend;
import com.sollerio.greencar.R;
import com.sollerio.greencar.Screens;
import com.sollerio.greencar.activity.mine.favorites.FavoritesActivity;
import com.sollerio.greencar.bean.MyCollectBean;
import com.sollerio.greencar.config.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    private static FavoritesActivity favorites() {
        FavoritesActivity favorites = Messages.drawer(Messages.main(), "我的收藏");
        // The first page is awaited by size; at least 5 rows must be there before anything
        // scrolls.
        App.waitFor("favorites", () -> Messages.data(favorites.findViewById(R.id.favorites_list)).size() >= 5);
        return favorites;
    }

    /**
     * Counts the favorites rows of user 1 on the server, the same user the list belongs to.
     */
    private static int serverCount() {
        return Backend.server.mine("favorites", Backend.server.find("users", "id", "1")).size();
    }

    @Test
    public void favoritesPageToTheLastPageAndARowOpensItsArticle() {
        FavoritesActivity favorites = favorites();
        RecyclerView list = favorites.findViewById(R.id.favorites_list);
        Messages.scrollToEnd(list);
        // Page 2 brings the total to 6; a second scroll to the end adds none and shows the
        // end-of-list text.
        App.waitFor("page 2", () -> Messages.data(list).size() == 6);
        Messages.scrollToEnd(list);
        App.idle(500);
        assertEquals(6, Messages.data(list).size());
        assertTrue(Screens.texts(favorites).contains("没有更多了"));

        Messages.tap(list, Messages.row(list, 0).findViewById(R.id.favorites_title));
        Activity page = App.next(favorites);
        assertTrue(Screens.texts(page).contains("变频器故障代码说明"));
        // Row 0 opens its article at SMART_HELP plus "/1".
        assertEquals(Config.SMART_HELP + "/1", Messages.loadedUrl(page));
    }

    @Test
    public void deleteRemovesTheFavoriteAndAGoneOneIsRefused() {
        FavoritesActivity favorites = favorites();
        RecyclerView list = favorites.findViewById(R.id.favorites_list);
        Messages.scrollToEnd(list);
        App.waitFor("page 2", () -> Messages.data(list).size() == 6);
        Messages.tap(list, Messages.row(list, 0).findViewById(R.id.favorites_del_icon));
        Messages.confirm(favorites, "allread");
        App.waitForToast("删除成功");
        // Deleting row 0 leaves 5 rows, the first now id "2", and the server also holds 5.
        assertEquals(5, Messages.data(list).size());
        assertEquals("2", ((MyCollectBean) Messages.data(list).get(0)).getId());
        assertEquals(5, serverCount());

        // deleted meanwhile on another device
        Backend.server.table("favorites").remove(0);
        // Row 0 is already gone on the server, so the delete is refused with its message; the list
        // keeps 5 rows and the server has 4.
        Messages.tap(list, Messages.row(list, 0).findViewById(R.id.favorites_del_icon));
        Messages.confirm(favorites, "allread");
        App.waitForToast("收藏不存在");
        assertEquals(5, Messages.data(list).size());
        assertEquals(4, serverCount());
    }

    @Test
    public void aFailedPageOrRefreshLeavesTheListFreeToRefreshAgain() {
        FavoritesActivity favorites = favorites();
        RecyclerView list = favorites.findViewById(R.id.favorites_list);
        SwipeRefreshLayout swipe = favorites.findViewById(R.id.swipeLayout);
        Backend.server.down.add("My/getCollect");
        Messages.scrollToEnd(list);
        App.waitForToast("网络连接失败，请稍后重试");
        // After a failed page, pull-to-refresh stays enabled.
        assertTrue(swipe.isEnabled());

        // the session ended on another device; the pull is refused
        Backend.server.down.clear();
        // Changing sign on the server makes the session's calls fail; onRefresh is called
        // directly, and the refusal must end the refreshing state.
        Backend.server.find("users", "id", "1").addProperty("sign", "ended");
        swipe.setRefreshing(true);
        favorites.onRefresh();
        App.waitForToast("登录已失效，请重新登录");
        assertFalse(swipe.isRefreshing());
    }
}
