/*
 * Tests of the smart helper: listing articles for given model ids, opening one as a web page,
 * searching by keyword with a search screen started for a result, and the search history. The
 * search screen is launched by the helper for a result; the test opens that intent itself, enters
 * a keyword, then hands the search screen's result back to the helper and waits for the helper to
 * show it. History is read from the search screen's list after a layout pass.
 */
package com.sollerio.greencar.messages;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.sollerio.greencar.App;
import com.sollerio.greencar.R;
import com.sollerio.greencar.Screens;
import com.sollerio.greencar.activity.CustomWebViewActivity;
import com.sollerio.greencar.activity.smarthelper.SmartHelperActivity;
import com.sollerio.greencar.config.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SmartHelperTest {

    /** The smart helper as the equipment screen opens it, for the models of an order's equipment. */
    private static Activity helper(String modelIds) {
        App.login();
        Activity helper = App.open(new Intent(RuntimeEnvironment.getApplication(), SmartHelperActivity.class)
                .putExtra("modelIds", modelIds));
        // Waits until the first page of articles has rows, so tests can count them straight away.
        App.waitFor("articles", () -> Messages.data(helper.findViewById(R.id.search_rcv)).size() > 0);
        return helper;
    }

    /** Opens the search screen from the helper. */
    private static Activity openSearch(Activity helper) {
        App.click(helper, R.id.search_ll);
        // Peeks so the request stays queued; search takes it later to route the result back.
        return App.open(shadowOf(helper).peekNextStartedActivityForResult().intent);
    }

    /** Types a keyword, presses Done and hands the result back to the helper. */
    private static void search(Activity helper, String keyword) {
        Activity search = openSearch(helper);
        App.type(search, R.id.input_et, keyword);
        ((EditText) search.findViewById(R.id.input_et)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Done with a keyword must finish the search screen, which leaves its result set.
        assertTrue(search.isFinishing());
        ShadowActivity.IntentForResult asked = shadowOf(helper).getNextStartedActivityForResult();
        // Delivers the search screen's result code and data to the helper as the answer to its
        // request.
        shadowOf(helper).receiveResult(asked.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        // The helper shows the keyword it searched for once the result is applied.
        App.waitFor("results for " + keyword,
                () -> keyword.equals(((TextView) helper.findViewById(R.id.key_tv)).getText().toString()));
    }

    private static java.util.List<String> history(Activity search) {
        // The history rows are built on layout, so the list is laid out before its texts are read.
        Messages.layout(search.findViewById(R.id.history_lv));
        return Messages.texts(search.findViewById(R.id.history_lv));
    }

    @Test
    public void helperListsTheArticlesOfItsModelsAndOpensOneAsAPage() {
        Activity helper = helper("1,2");
        RecyclerView list = helper.findViewById(R.id.search_rcv);
        // Models 1 and 2 give 4 articles; the charging pile article belongs to another model and
        // is absent.
        assertEquals(4, Messages.data(list).size());
        assertTrue(Screens.texts(helper).contains("配电柜日常巡检要点"));
        assertFalse(Screens.texts(helper).contains("充电桩通信故障排查"));

        App.click(Messages.row(list, 0));
        Activity page = App.next(helper);
        assertEquals(CustomWebViewActivity.class, page.getClass());
        assertTrue(Screens.texts(page).contains("变频器故障代码说明"));
        // Row 0 is article 1, so the page URL is the helper base with "/1" added.
        assertEquals(Config.SMART_HELP + "/1", Messages.loadedUrl(page));
        assertTrue(Messages.fetch(Messages.loadedUrl(page)).contains("OC 为过流"));
    }

    @Test
    public void searchNarrowsTheListAndKeepsItsHistoryUntilCleared() {
        Activity helper = helper("1,2");
        RecyclerView list = helper.findViewById(R.id.search_rcv);
        search(helper, "变频器");
        // "变频器" leaves 2 articles; "电梯" below matches none and empties the list.
        assertEquals(2, Messages.data(list).size());
        search(helper, "电梯");
        assertEquals(0, Messages.data(list).size());

        Activity search = openSearch(helper);
        // Both keywords are kept in the order they were searched.
        assertEquals(java.util.Arrays.asList("变频器", "电梯"), history(search));
        App.click(search, R.id.delete_history_ll);
        assertTrue(history(search).isEmpty());
        // A new search screen also shows no history, so clearing removes it for good and not only
        // from the list on screen.
        assertTrue(history(openSearch(helper)).isEmpty());
    }

    @Test
    public void anEmptySearchStaysOnTheSearchScreenWithItsPrompt() {
        // With no model ids the helper lists 6 articles.
        Activity helper = helper("");
        assertEquals(6, Messages.data(helper.findViewById(R.id.search_rcv)).size());
        Activity search = openSearch(helper);
        ((EditText) search.findViewById(R.id.input_et)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        // An empty keyword leaves the screen open, shows the prompt and adds nothing to the
        // history.
        assertFalse(search.isFinishing());
        assertTrue(Screens.texts(search).contains("[请输入关键字]"));
        assertTrue(history(search).isEmpty());
    }
}
