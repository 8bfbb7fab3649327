/*
 * Robolectric tests of the messages area: per-type unread badges and latest lines, mark-all-read,
 * the rows that open lists, paging, detail screens, an empty list and the message home opened from
 * the orders tab. Each test starts from a fresh login, drives the screens through the Messages and
 * App steps, and checks both what the screens show and the rows on the fake server through
 * Backend.server and Messages.count. Server data a test changes before the screens load, as in the
 * empty-list test, must be changed before Messages.main, since the tab reads it on its first load.
 */
package com.sollerio.greencar.messages;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.sollerio.greencar.App;
import com.sollerio.greencar.Backend;
import com.sollerio.greencar.R;
import com.sollerio.greencar.Screens;
import com.sollerio.greencar.activity.MainActivity;
import com.sollerio.greencar.activity.message.MessageDetailActivity;
import com.sollerio.greencar.activity.message.MessageHomeActivity;
import com.sollerio.greencar.activity.message.MessageSystemActivity;
import com.sollerio.greencar.activity.message.MessageUserActivity;
import com.sollerio.greencar.activity.message.MessageWorkActivity;
import com.sollerio.greencar.activity.message.TutorialActivity;
import com.sollerio.greencar.activity.order.OrderDetailActivity;
import com.sollerio.greencar.fragment.ForumFragment;
import com.sollerio.greencar.fragment.OrderFrgment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Iterator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    /** The badge of a message row: its count, or "" when hidden. */
    private static String badge(View screen, int row) {
        // Looks up the row view by its id first, then the count inside it, since every row reuses
        // the same count id.
        TextView num = screen.findViewById(row).findViewById(R.id.message_home_item_num);
        // A hidden badge gives "", so a row with nothing unread and one whose count is cleared
        // compare the same way.
        return num.getVisibility() == View.VISIBLE ? num.getText().toString() : "";
    }

    private static View forumTab(MainActivity main) {
        App.click(main, R.id.forum_ll);
        View forum = Messages.tab(main, ForumFragment.class);
        // Row 1 reading "2" marks the moment the counts arrived from the server; callers read the
        // other badges without waiting again.
        App.waitFor("message counts", () -> badge(forum, R.id.message_home_1).equals("2"));
        return forum;
    }

    @Test
    public void messagesTabShowsUnreadCountsAndNewestMessagePerType() {
        MainActivity main = Messages.main();
        View forum = forumTab(main);
        // With row 1 at 2, row 2 at 1 and row 3 at 2, the total on the tab bar below is 2 + 1 + 2
        // = 5.
        assertEquals("1", badge(forum, R.id.message_home_2));
        assertEquals("2", badge(forum, R.id.message_home_3));
        assertTrue(Messages.texts(forum.findViewById(R.id.message_home_1)).contains("配电柜巡检工单将于明天开始。"));
        // The account row shows the time of its newest message next to its latest text.
        assertTrue(Messages.texts(forum.findViewById(R.id.message_home_2)).contains("2024-05-08 10:00"));
        assertEquals("5", ((TextView) main.findViewById(R.id.tv_message_num)).getText().toString());
    }

    @Test
    public void markAllReadZeroesTheCounts() {
        MainActivity main = Messages.main();
        View forum = forumTab(main);
        App.click(main, R.id.message_linear);
        // The click opens a confirmation dialog under the tag "allread"; nothing is marked until
        // OK is pressed.
        Messages.confirm(main, "allread");
        // Waits on row 3 only; rows 1 and 2 are checked after it, joined into one string that is
        // "" only when both are hidden.
        App.waitFor("counts zeroed", () -> badge(forum, R.id.message_home_3).isEmpty());
        assertEquals("", badge(forum, R.id.message_home_1) + badge(forum, R.id.message_home_2));
        assertEquals(View.GONE, main.findViewById(R.id.tv_message_num).getVisibility());
        // The server must agree with the screen: no unread message remains in any of the three
        // types.
        assertEquals(0, Messages.count("order", 0) + Messages.count("account", 0) + Messages.count("ordinary", 0));
    }

    @Test
    public void messageRowsOpenTheirListsTheTutorialAndCustomerService() {
        MainActivity main = Messages.main();
        View forum = forumTab(main);
        // Rows and screens are paired by index; row 4 is left out here because it opens a call
        // dialog instead of a screen.
        int[] rows = {R.id.message_home_1, R.id.message_home_2, R.id.message_home_3, R.id.message_home_5};
        Class<?>[] screens = {MessageWorkActivity.class, MessageUserActivity.class, MessageSystemActivity.class,
                TutorialActivity.class};
        for (int i = 0; i < rows.length; i++) {
            App.click(forum.findViewById(rows[i]));
            assertEquals(screens[i], App.next(main).getClass());
            // Opening a row's list clears that row's badge on the tab once the list screen is
            // started.
            assertEquals("", badge(forum, rows[i]));
        }

        App.click(forum.findViewById(R.id.message_home_4));
        // Takes the most recently shown dialog, which is the call prompt just opened by row 4.
        Dialog call = ShadowDialog.getLatestDialog();
        assertTrue(call.isShowing());
        App.click(call.findViewById(R.id.confirm_tv));
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Confirming the prompt starts a dial intent for the customer service number, not a direct
        // call.
        assertEquals("tel:12300000000", dial.getDataString());
    }

    @Test
    public void aListPagesToItsLastPageAndMarksWhatItShowsRead() {
        MainActivity main = Messages.main();
        App.click(forumTab(main).findViewById(R.id.message_home_3));
        Activity system = App.next(main);
        RecyclerView list = system.findViewById(R.id.rv);
        // At least 5 rows means the first page has loaded; the system list has 7 in all.
        App.waitFor("page 1", () -> Messages.data(list).size() >= 5);
        assertTrue(Screens.texts(system).contains("评分规则更新"));

        // Makes the list endpoint fail, so the load-more request on scrolling ends in the network
        // toast.
        Backend.server.down.add("order/myMessageList");
        Messages.scrollToEnd(list);
        App.waitForToast("网络连接失败，请稍后重试");
        // Cleared before the retry, or the second request would fail the same way.
        Backend.server.down.clear();
        // the load-more row binds again, which asks for the next page once more
        list.getAdapter().notifyItemChanged(list.getAdapter().getItemCount() - 1);
        Messages.scrollToEnd(list);
        // Page 2 brings the 7 rows; 5 from page 1 plus 2 more.
        App.waitFor("page 2", () -> Messages.data(list).size() == 7);
        Messages.scrollToEnd(list);
        App.idle(500);
        // Scrolling past the last page must not ask for more; the count stays at 7.
        assertEquals(7, Messages.data(list).size());
        // The adapter count equals the data count only when no load-more footer row is added.
        assertEquals("no load-more row after the last page", 7, list.getAdapter().getItemCount());
        // Paging through the system list marks its ordinary messages read on the server.
        assertEquals(0, Messages.count("ordinary", 0));
    }

    @Test
    public void anOrderMessageOpensTheOrderAndOthersOpenTheirDetail() {
        MainActivity main = Messages.main();
        View forum = forumTab(main);
        App.click(forum.findViewById(R.id.message_home_1));
        Activity work = App.next(main);
        RecyclerView orders = work.findViewById(R.id.rv);
        // The work list holds the 3 order messages of the sample user.
        App.waitFor("order messages", () -> Messages.data(orders).size() == 3);
        App.click(Messages.row(orders, 0).findViewById(R.id.message_work_item_godesc));
        Intent order = shadowOf(work).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
        // The first order message carries order 3, passed on as the order_id extra.
        assertEquals("3", order.getStringExtra("order_id"));

        App.click(forum.findViewById(R.id.message_home_2));
        Activity account = App.next(main);
        RecyclerView list = account.findViewById(R.id.rv);
        App.waitFor("account messages", () -> Messages.data(list).size() == 2);
        // changed on the server since the list came: the detail screen asks for it again
        Backend.server.find("messages", "id", "5").addProperty("time", "2024-05-08 10:01");
        App.click(Messages.row(list, 0).findViewById(R.id.message_work_item_godesc));
        Activity detail = App.next(account);
        assertEquals(MessageDetailActivity.class, detail.getClass());
        // The title shows at once, from the row the list handed over.
        assertTrue(Screens.texts(detail).contains("提现成功"));
        // The new time appears only after the detail screen has fetched the message again.
        App.waitFor("the detail from the server", () -> Screens.texts(detail).contains("2024-05-08 10:01"));
    }

    @Test
    public void anEmptyListShowsTheEmptyViewWithItsMessage() {
        // Removes every account message through the iterator, which allows removal while walking
        // the table.
        for (Iterator<JsonElement> rows = Backend.server.table("messages").iterator(); rows.hasNext(); ) {
            if (rows.next().getAsJsonObject().get("type").getAsString().equals("account")) {
                rows.remove();
            }
        }
        MainActivity main = Messages.main();
        App.click(main, R.id.forum_ll);
        View forum = Messages.tab(main, ForumFragment.class);
        App.waitFor("counts", () -> badge(forum, R.id.message_home_1).equals("2"));
        // The account row, having no messages, shows the placeholder text instead of a latest
        // message.
        assertTrue(Messages.texts(forum.findViewById(R.id.message_home_2)).contains("暂无新消息"));
        App.click(forum.findViewById(R.id.message_home_2));
        Activity account = App.next(main);
        RecyclerView list = account.findViewById(R.id.rv);
        // The list shows its empty view with its own text and holds no rows.
        App.waitFor("the empty view", () -> Messages.texts(list).contains("暂无数据"));
        assertEquals(0, Messages.data(list).size());
    }

    @Test
    public void messageHomeFromTheOrdersTabCountsAndMarksReadByType() {
        MainActivity main = Messages.main();
        App.click(main, R.id.order_ll);
        App.click(Messages.tab(main, OrderFrgment.class).findViewById(R.id.message_ll));
        MessageHomeActivity home = App.next(main);
        // This screen is an activity, so its rows are found under the window's decor view rather
        // than in a fragment.
        App.waitFor("message counts", () -> badge(home.getWindow().getDecorView(), R.id.message_home_3).equals("2"));

        App.click(home, R.id.message_home_1);
        assertEquals(MessageWorkActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        App.waitFor("order messages read", () -> Messages.count("order", 0) == 0);
        // Opening the order row marks only order messages read; the 2 unread ordinary ones stay.
        assertEquals(2, Messages.count("ordinary", 0));

        // Here mark-all-read sits on the title bar's right button and uses the same "allread"
        // dialog.
        App.click(home, R.id.base_right);
        Messages.confirm(home, "allread");
        App.waitFor("all read", () -> Messages.count("ordinary", 0) + Messages.count("account", 0) == 0);
        App.waitFor("no badge", () -> badge(home.getWindow().getDecorView(), R.id.message_home_2).isEmpty());
    }
}
