/*
 * Checks the main screen after login: its four tabs, the drawer, the duty sheet, the version
 * check, push messages, location, the message badge and double Back to exit. Most tests log in
 * through main, which goes through the launcher and the phone login, and then read results from
 * the shared server, from the intents MainActivity queued or from Robolectric's dialog and toast
 * shadows. opened reads the next started screen, passing over intents that have no component, such
 * as permission requests. Location and version tests add the device state they need (granted
 * permissions, a last-known GPS fix, a changed server row) before the screen is built.
 */
package com.sollerio.greencar.shell;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.allenliu.versionchecklib.core.VersionDialogActivity;
import com.allenliu.versionchecklib.core.http.VersionHttp;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sollerio.greencar.App;
import com.sollerio.greencar.Backend;
import com.sollerio.greencar.R;
import com.sollerio.greencar.Screens;
import com.sollerio.greencar.WireManApp;
import com.sollerio.greencar.activity.CenterLogoActivity;
import com.sollerio.greencar.activity.MainActivity;
import com.sollerio.greencar.activity.load.LoadByPhoneActivity;
import com.sollerio.greencar.activity.mine.data.MineDataActivity;
import com.sollerio.greencar.activity.mine.deposit.DepositeActivity;
import com.sollerio.greencar.activity.mine.electricianauth.ElectricianAuthActivity;
import com.sollerio.greencar.activity.mine.favorites.FavoritesActivity;
import com.sollerio.greencar.activity.mine.help.HelpHomeActivity;
import com.sollerio.greencar.activity.mine.score.ScoreActivity;
import com.sollerio.greencar.activity.mine.set.AboutUsActivity;
import com.sollerio.greencar.activity.mine.wallet.MyWalletActivity;
import com.sollerio.greencar.activity.order.OrderDetailActivity;
import com.sollerio.greencar.bean.LoginUserBean;
import com.sollerio.greencar.bean.MessageHomeBean;
import com.sollerio.greencar.event.UpdateMessageNumEvent;
import com.sollerio.greencar.service.ApkDownLoadService;
import com.sollerio.greencar.view.AssignOrderDialog;
import com.sollerio.greencar.view.dragview.DragLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import de.greenrobot.event.EventBus;
import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main shell after login: tabs, drawer, duty sheet, version check, push, location, badge, Back.
 */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {

    /**
     * The same backend object the app's requests reach, so changes the tests make are seen by the
     * app and the app's writes can be read here.
     */
    private final StandInServer server = Backend.server;

    /** Logs the sample user in from the launcher, which lands on MainActivity. */
    static MainActivity main() {
        Activity start = App.launch();
        // The launcher moves on after a delay, so 1.5 s is idled before its next screen is read.
        App.idle(1500);
        Activity login = App.next(start);
        App.type(login, R.id.login_phone, "13800000001");
        App.type(login, R.id.login_password, "123456");
        App.click(login, R.id.login);
        return App.waitForNext(login);
    }

    private JsonObject user() {
        // The sample user is looked up by the phone used to log in.
        return server.find("users", "tel", "13800000001");
    }

    /** The next screen the activity started, past the permission requests it made; null: none. */
    private static Intent opened(Activity activity) {
        Intent intent;
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    private static void back(Activity activity) {
        // A down and an up event together make one Back press; idling then runs what it posted.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        App.idle(0);
    }

    @Test
    public void eachTabOpensWithItsFirstDataAndIsHighlighted() {
        MainActivity main = main();
        ViewPager pager = main.findViewById(R.id.home_vp);
        int[] tabs = {R.id.home_ll, R.id.order_ll, R.id.forum_ll, R.id.school_ll};
        int[] labels = {R.id.home_tv, R.id.order_tv, R.id.forum_tv, R.id.school_tv};
        // Per tab, in tab order, a text the tab must show once its first data has loaded.
        List<String> firstData = Arrays.asList("抢单大厅", "完成工单", "工单通知", "13800000001");
        // Tabs are visited from last to first.
        for (int i = 3; i >= 0; i--) {
            App.click(main, tabs[i]);
            App.idle(500);
            assertEquals(i, pager.getCurrentItem());
            Fragment shown = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
            assertTrue(shown.getUserVisibleHint() && shown.isVisible());
            ArrayList<View> found = new ArrayList<>();
            shown.getView().findViewsWithText(found, firstData.get(i), View.FIND_VIEWS_WITH_TEXT);
            assertFalse(firstData.get(i), found.isEmpty());
            for (int j = 0; j < 4; j++) {
                // Only the selected tab's label is 0xff4484f6, and every other label is
                // 0xff333333.
                assertEquals(i == j ? 0xff4484f6 : 0xff333333, ((TextView) main.findViewById(labels[j])).getCurrentTextColor());
            }
        }
    }

    @Test
    public void drawerOpensFromHomeShowsTheUserAndItsRowsOpenTheirScreens() {
        MainActivity main = main();
        DragLayout drawer = main.findViewById(R.id.dl);
        App.click(main, R.id.my_ll);
        assertEquals(DragLayout.Status.Open, drawer.getStatus());
        assertEquals("张师傅", ((TextView) main.findViewById(R.id.drag_name)).getText().toString());

        RecyclerView rows = main.findViewById(R.id.drad_list);
        Class<?>[] screens = {MyWalletActivity.class, DepositeActivity.class, FavoritesActivity.class,
                HelpHomeActivity.class, ElectricianAuthActivity.class};
        List<String> titles = Arrays.asList("我的钱包", "我的保证金", "我的收藏", "帮助反馈", "电工认证");
        // The drawer list holds exactly the five rows checked below, one per screen.
        assertEquals(screens.length, rows.getAdapter().getItemCount());
        for (int i = 0; i < screens.length; i++) {
            View row = rows.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(titles.get(i), ((TextView) row.findViewById(R.id.drag_item_title)).getText().toString());
            row.performClick();
            App.idle(0);
            // Each row tap queues one intent, read straight away so that the next row's check sees
            // only its own.
            assertEquals(screens[i].getName(), opened(main).getComponent().getClassName());
        }
        App.click(main, R.id.drag_image);
        assertEquals(MineDataActivity.class.getName(), opened(main).getComponent().getClassName());
        App.click(main, R.id.drag_score);
        assertEquals(ScoreActivity.class.getName(), opened(main).getComponent().getClassName());
        App.idle(1000);
        // Opening a screen from the drawer also closes it, once 1 s has been idled.
        assertEquals(DragLayout.Status.Close, drawer.getStatus());

        App.click(main, R.id.my_ll);
        // With the drawer open, Back closes the drawer and leaves the main screen running.
        back(main);
        assertEquals(DragLayout.Status.Close, drawer.getStatus());
        assertFalse(main.isFinishing());
    }

    @Test
    public void drawerAvatarOpensTheLoginWhenNobodyIsLoggedIn() {
        // No login first, so MainActivity opens with nobody logged in.
        MainActivity main = App.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        App.click(main, R.id.my_ll);
        App.click(main, R.id.drag_image);
        assertEquals(LoadByPhoneActivity.class.getName(), opened(main).getComponent().getClassName());
    }

    @Test
    public void dutySheetShowsTodaysCountsSwitchesDutyAndOpensTheOrderList() {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Four orders: order 1 is the user's and completed today, order 2 was completed on an
        // earlier day, order 3 is the user's at status 40, and order 4 belongs to user 2; so one
        // done today and one being worked on.
        server.db.add("orders", new JsonParser().parse("["
                + "{id:1, user_id:1, order_status:100, is_cancel:false, complete_time:'" + today + " 10:00'},"
                + "{id:2, user_id:1, order_status:100, is_cancel:false, complete_time:'2020-01-01 10:00'},"
                + "{id:3, user_id:1, order_status:40, is_cancel:false, complete_time:''},"
                + "{id:4, user_id:2, order_status:40, is_cancel:false, complete_time:''}]").getAsJsonArray());
        MainActivity main = main();
        App.click(main, R.id.center_iv);
        CenterLogoActivity duty = App.next(main);
        App.waitFor("today's counts", () -> Screens.texts(duty).contains("今日已经完成1单"));
        assertTrue(Screens.texts(duty).contains("正在执行1单"));

        CompoundButton working = duty.findViewById(R.id.switch_text_state);
        working.performClick();
        Dialog spinner = ShadowDialog.getLatestDialog();
        // The switch shows a spinner until the server answers, so its dismissal marks the end of
        // the request.
        App.waitFor("on duty", () -> !spinner.isShowing());
        assertEquals("1", user().get("is_working").getAsString());

        working.performClick();
        // Order 3 is still in progress, so going off duty is refused; the switch stays on and the
        // server keeps is_working at 1.
        App.waitFor("the refusal", () -> ShadowToast.showedToast("您还有正在处理的工单，暂不能下班"));
        assertTrue(working.isChecked());
        assertEquals("1", user().get("is_working").getAsString());

        App.click(duty, R.id.start_layout);
        assertTrue(duty.isFinishing());
        App.idle(500);
        // The sheet's start row closes it and the main screen moves to tab 1, the order tab, with
        // its label highlighted.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.home_vp)).getCurrentItem());
        assertEquals(0xff4484f6, ((TextView) main.findViewById(R.id.order_tv)).getCurrentTextColor());
    }

    @Test
    public void versionCheckShowsTheDialogOnlyWhenTheServerOffersANewerVersion() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity current = main();
        // Waits until the version client has no running calls, and idling then delivers the
        // answer, so the missing dialog is a real result.
        App.waitFor("the version answer", () -> VersionHttp.CLIENT.dispatcher().runningCallsCount() == 0);
        App.idle(0);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Raising the version in the server's first app_versions row makes the next check find a
        // newer one.
        server.table("app_versions").get(0).getAsJsonObject().addProperty("version", 2);
        App.open(new Intent(current, MainActivity.class));
        App.waitFor("the upgrade dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("检测到新版本，是否升级？", shadowOf(dialog).getTitle().toString());
        assertEquals("首个版本", shadowOf(dialog).getMessage().toString());

        Activity about = App.open(new Intent(app, AboutUsActivity.class));
        App.click(about, R.id.app_upgrade_text);
        // Robolectric only records started services, so the service is built and started here from
        // the recorded intent.
        Robolectric.buildService(ApkDownLoadService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        Intent[] upgrade = new Intent[1];
        // The service opens its screen asynchronously, so the wait keeps polling opened and stores
        // the intent once one arrives.
        App.waitFor("the upgrade screen", () -> (upgrade[0] = opened(about)) != null);
        assertEquals(VersionDialogActivity.class.getName(), upgrade[0].getComponent().getClassName());
        App.open(upgrade[0]);
        // The upgrade screen shows its own dialog, distinct from the earlier one.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != dialog && ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void theIdIsRegisteredAndAnAssignedOrderPushShowsTheDialogLeadingToTheOrder() {
        MainActivity main = main();
        Application app = RuntimeEnvironment.getApplication();
        App.waitFor("push id on the server", () -> user().has("jpush_id"));
        // The registration id the push SDK reports must be the one the app sent to the server.
        assertEquals(JPushInterface.getRegistrationID(app), user().get("jpush_id").getAsString());

        JsonObject order = new JsonObject();
        order.addProperty("id", "7");
        order.addProperty("assignTime", "2024-05-20 09:00");
        order.addProperty("totalFee", "68");
        order.addProperty("startAddr", "杭州市下城区中山北路");
        order.addProperty("endAddr", "杭州市滨江区江南大道");
        // Delivers a push whose extras type is assignOrder and whose body is the order.
        JPushInterface.deliverMessage(app, order.toString(), "{\"type\":\"assignOrder\"}");
        App.idle(0);
        AssignOrderDialog dialog = null;
        // The last AssignOrderDialog that is still showing is kept.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof AssignOrderDialog && shown.isShowing()) {
                dialog = (AssignOrderDialog) shown;
            }
        }
        assertEquals("杭州市下城区中山北路", ((TextView) dialog.findViewById(R.id.start_address)).getText().toString());
        dialog.findViewById(R.id.detail_btn).performClick();
        assertFalse(dialog.isShowing());
        Intent detail = opened(main);
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail button closes the dialog and opens the order screen with the pushed id.
        assertEquals("7", detail.getStringExtra("order_id"));
    }

    @Test
    public void aFixIsStoredAndAnnouncedAndTheClientStopsWithTheScreen() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LocationManager locations = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.27);
        fix.setLongitude(120.15);
        // The location client gets this fix as the last known GPS location.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        App.Fixes fixes = new App.Fixes();
        // Fixes counts the location events posted on EventBus, so a single announced fix can be
        // checked.
        EventBus.getDefault().register(fixes);
        App.login();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        App.idle(3000);
        App.waitFor("a fix", () -> fixes.count == 1);
        // Unregistered once the first fix is seen, so later events do not change the count.
        EventBus.getDefault().unregister(fixes);
        assertEquals(30.27, WireManApp.locationLatLng.latitude, 1e-9);
        assertEquals(120.15, LoginUserBean.getInstance().getLng(), 1e-9);

        controller.pause().stop().destroy();
        fix.setLatitude(31.0);
        // The same Location object is changed and set again, after the screen has been destroyed.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // Six seconds of posted and timed work run; the stored latitude stays at the first fix,
        // which shows the client stopped with the screen.
        App.idle(6000);
        assertEquals(30.27, WireManApp.locationLatLng.latitude, 1e-9);
    }

    @Test
    public void withoutAFixTheAppAsksToTurnOnLocation() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Cleared before login, and no last-known location is set in this test.
        WireManApp.locationLatLng = null;
        main();
        App.waitFor("the prompt to turn on location", () -> ShadowToast.showedToast("请开启定位服务"));
        assertNull(WireManApp.locationLatLng);
    }

    @Test
    public void theBadgeShowsTheUnreadCount() {
        MainActivity main = main();
        // Waits for the requests made at startup, then idles so their answers are handled before
        // the counts are posted.
        App.waitFor("the first requests", () -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        App.idle(0);
        MessageHomeBean counts = new Gson().fromJson("{order:{count:2}, account:{count:3}, ordinary:{count:0}}", MessageHomeBean.class);
        EventBus.getDefault().post(new UpdateMessageNumEvent(counts));
        TextView badge = main.findViewById(R.id.tv_message_num);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The badge shows the sum of the counts: 2 + 3 + 0 = 5.
        assertEquals("5", badge.getText().toString());
    }

    @Test
    public void backTwiceWithinTwoSecondsLeavesTheApp() {
        MainActivity main = main();
        back(main);
        assertTrue(ShadowToast.showedToast("再次点击退出"));
        assertFalse(main.isFinishing());
        // 2.5 s passes the two-second window, so the next Back only shows the prompt again.
        App.idle(2500);
        back(main);
        assertFalse(main.isFinishing());
        back(main);
        // The third Back comes right after the second, inside the window, and finishes the screen.
        assertTrue(main.isFinishing());
    }
}
