/*
 * Tests of the screens that show fixed or server pages: settings and about-us links, the common
 * content page, the article and help details, and the score rule alert. Each test logs in, opens a
 * screen either through the app's own navigation or by starting it with extras, and checks what it
 * shows, the URL its web view loaded and, for server pages, the text the server returns for that
 * URL. Missing entries are checked by the toast each screen shows.
 */
package com.sollerio.greencar.messages;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.sollerio.greencar.App;
import com.sollerio.greencar.R;
import com.sollerio.greencar.Screens;
import com.sollerio.greencar.activity.CustomWebViewActivity;
import com.sollerio.greencar.activity.MainActivity;
import com.sollerio.greencar.activity.mine.help.HelpDetailActivity;
import com.sollerio.greencar.activity.mine.set.CommonContentActivity;
import com.sollerio.greencar.activity.smarthelper.SmartHelperDetailActivity;
import com.sollerio.greencar.bean.HelpListBean;
import com.sollerio.greencar.config.Config;
import com.sollerio.greencar.fragment.SchoolFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    private static Activity open(Class<?> screen, String key, String value) {
        // Starts a screen with one string extra, as the detail screens take their id.
        return App.open(new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(key, value));
    }

    @Test
    public void settingsAndAboutUsOpenTheAgreementAndServerPages() throws Exception {
        MainActivity main = Messages.main();
        App.click(main, R.id.school_ll);
        App.click(Messages.tab(main, SchoolFragment.class).findViewById(R.id.set_linear));
        Activity settings = App.next(main);

        App.click(settings, R.id.user_agreement_llt);
        CustomWebViewActivity agreement = App.next(settings);
        assertTrue(Screens.texts(agreement).contains("用户协议"));
        // The web view's URL must be the configured agreement address.
        assertEquals(Config.USER_AGREEMENT, Messages.loadedUrl(agreement));
        // The bundled asset is read directly to check it holds the agreement heading.
        try (InputStream in = agreement.getAssets().open("driverCode.html")) {
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("<h1>用户协议</h1>"));
        }

        App.click(settings, R.id.about_us_llt);
        Activity about = App.next(settings);
        // The three arrays are paired by index: row i opens the page at urls[i] whose heading is
        // titles[i].
        int[] rows = {R.id.join_us_llt, R.id.service_agreement_tv, R.id.private_policy_tv};
        String[] urls = {Config.ABOUT_US_URL, Config.SERVICE_AGREEMENT, Config.PRIVATE_PLICY};
        String[] titles = {"加入我们", "服务协议", "隐私策略"};
        for (int i = 0; i < rows.length; i++) {
            App.click(about, rows[i]);
            Activity page = App.next(about);
            assertEquals(urls[i], Messages.loadedUrl(page));
            // Fetches the page from the server itself to check its heading matches the row.
            assertTrue(Messages.fetch(urls[i]).contains("<h3>" + titles[i] + "</h3>"));
        }
    }

    @Test
    public void commonContentShowsAServerPageAndNamesAMissingOne() {
        App.login();
        Activity page = App.open(new Intent(RuntimeEnvironment.getApplication(), CommonContentActivity.class)
                .putExtra("title", "服务协议").putExtra("page_id", "22"));
        App.waitFor("the page", () -> Screens.texts(page).contains("技术人员应按约定时间和标准完成所接工单，费用按应用内标准结算。"));

        // An unknown page_id gives the "page does not exist" toast rather than an empty page.
        open(CommonContentActivity.class, "page_id", "99");
        App.waitForToast("页面不存在");
    }

    @Test
    public void detailScreensShowTheirServerEntries() {
        App.login();
        Activity article = open(SmartHelperDetailActivity.class, "id", "3");
        App.waitFor("the article", () -> Screens.texts(article).contains("配电柜日常巡检要点"));

        // Only id and title are filled; the body must come from the server, which the wait below
        // proves.
        HelpListBean entry = new Gson().fromJson("{\"id\":\"5\",\"title\":\"保证金可以退吗？\"}", HelpListBean.class);
        Activity help = App.open(new Intent(RuntimeEnvironment.getApplication(), HelpDetailActivity.class)
                .putExtra("data", entry));
        App.waitFor("the help entry", () -> Screens.texts(help).contains("没有进行中的工单时，可在我的保证金中申请退还。"));

        // An unknown article id gives its own toast.
        open(SmartHelperDetailActivity.class, "id", "99");
        App.waitForToast("文章不存在");
    }

    @Test
    public void theScoreRuleShowsInAnAlertWithTitleAndContent() {
        MainActivity main = Messages.main();
        App.click(main, R.id.drag_score);
        FragmentActivity score = App.next(main);
        RecyclerView list = score.findViewById(R.id.rv);
        // The score list is laid out first so the screen has settled before the question mark is
        // tapped.
        Messages.layout(list);
        App.click(score.findViewById(R.id.score_ask));
        App.idle(10);
        // The alert is a dialog fragment found by its tag, then its dialog is read for the views.
        Dialog alert = ((DialogFragment) score.getSupportFragmentManager().findFragmentByTag("dialogAlertFragment")).getDialog();
        assertTrue(Messages.texts(alert.findViewById(R.id.alert_title)).contains("什么是动态评分"));
        // The content must match the score rule string resource exactly, taken as the first text
        // under the content view.
        assertEquals(score.getString(R.string.score_rule), Messages.texts(alert.findViewById(R.id.alert_content)).get(0));
        App.click(alert.findViewById(R.id.alert_ok));
        App.idle(10);
        // Pressing OK must close the alert.
        assertTrue(!alert.isShowing());
    }
}
