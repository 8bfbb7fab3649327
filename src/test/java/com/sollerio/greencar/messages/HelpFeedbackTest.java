/*
 * Robolectric scenarios for help and feedback: the help list pages and opens entries as web pages,
 * and the feedback form takes gallery pictures, checks its fields and uploads the pictures before
 * sending the text. form feeds pictures in by posting the gallery library's result event on RxBus.
 * The stored feedback row and the uploaded files are read back from Backend.server.
 */
package com.sollerio.greencar.messages;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sollerio.greencar.App;
import com.sollerio.greencar.Backend;
import com.sollerio.greencar.R;
import com.sollerio.greencar.Screens;
import com.sollerio.greencar.activity.mine.help.HelpHomeActivity;
import com.sollerio.greencar.activity.mine.help.HelpSubmitActivity;
import com.sollerio.greencar.config.Config;
import com.sollerio.greencar.view.SummaryEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.finalteam.rxgalleryfinal.GalleryActivity;
import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.rxbus.RxBus;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpFeedbackTest {

    private static HelpHomeActivity helpHome() {
        HelpHomeActivity help = Messages.drawer(Messages.main(), "帮助反馈");
        // Waits until the first page has brought at least 5 entries.
        App.waitFor("help entries", () -> Messages.data(help.findViewById(R.id.rv)).size() >= 5);
        return help;
    }

    /** The feedback form, from the help screen, with pictures picked in the gallery. */
    private static HelpSubmitActivity form(String... pictures) throws Exception {
        HelpHomeActivity help = helpHome();
        App.click(help, R.id.submit);
        HelpSubmitActivity form = App.next(help);
        // Tapping the first picker cell must start the gallery; its result then comes through
        // RxBus, not as an activity result.
        App.click(Messages.row(form.findViewById(R.id.rv), 0).findViewById(R.id.picker_item_iv));
        assertEquals(GalleryActivity.class.getName(),
                shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        List<MediaBean> picked = new ArrayList<>();
        for (String name : pictures) {
            File file = new File(form.getCacheDir(), name);
            // Each file holds its own name as content, so fetching an uploaded URL later shows
            // which picture it carries.
            Files.write(file.toPath(), name.getBytes("UTF-8"));
            MediaBean bean = new MediaBean();
            bean.setOriginalPath(file.getPath());
            picked.add(bean);
        }
        // what the gallery sends when these pictures are checked and "done" is tapped
        RxBus.getDefault().post(new ImageMultipleResultEvent(picked));
        return form;
    }

    private static void fill(Activity form, String problem, String contact) {
        ((SummaryEditText) form.findViewById(R.id.set)).getText().setText(problem);
        App.type(form, R.id.contact_no, contact);
    }

    @Test
    public void helpListPagesToItsLastPageAndOpensAnEntryAsItsPage() {
        HelpHomeActivity help = helpHome();
        RecyclerView list = help.findViewById(R.id.rv);
        Messages.scrollToEnd(list);
        App.waitFor("page 2", () -> Messages.data(list).size() == 6);
        Messages.scrollToEnd(list);
        App.idle(500);
        // With all 6 items loaded, a second scroll leaves no extra loading row in the adapter.
        assertEquals("no load-more row after the last page", 6, list.getAdapter().getItemCount());

        App.click(Messages.row(list, 1).findViewById(R.id.tv));
        Activity page = App.next(help);
        assertTrue(Screens.texts(page).contains("如何修改登录密码？"));
        // Row 1 is the second entry, so its URL ends in "/2".
        assertEquals(Config.HELP_AND_FEEDBACK + "/2", Messages.loadedUrl(page));
        assertTrue(Messages.fetch(Messages.loadedUrl(page)).contains("通过忘记密码重置"));
    }

    @Test
    public void feedbackUploadsItsPicturesThenSendsTheText() throws Exception {
        HelpSubmitActivity form = form("a.png", "b.png");
        fill(form, "抢单后地址显示不全", "13800000001");
        // Text and pictures together enable submit.
        assertTrue(form.findViewById(R.id.submit).isEnabled());
        App.click(form, R.id.submit);
        App.waitForToast("提交成功");
        assertTrue(form.isFinishing());

        JsonObject feedback = Backend.server.table("feedback").get(0).getAsJsonObject();
        assertEquals("抢单后地址显示不全", feedback.get("content").getAsString());
        assertEquals(1, feedback.get("user_id").getAsInt());
        JsonArray urls = feedback.getAsJsonArray("picture");
        assertEquals(2, urls.size());
        // The second URL serves "b.png", the content written for the second picture, so uploads
        // keep the picked order.
        assertEquals("b.png", Messages.fetch(urls.get(1).getAsString()));
    }

    @Test
    public void emptyOrRefusedFeedbackShowsItsMessageAndStaysOnTheForm() throws Exception {
        HelpSubmitActivity form = form("a.png");
        fill(form, "", "");
        App.click(form, R.id.submit);
        // The contact is checked before the problem text, and these toasts come without a request,
        // so they are read at once.
        assertEquals("请输入联系方式", ShadowToast.getTextOfLatestToast());
        fill(form, "", "13800000001");
        App.click(form, R.id.submit);
        assertEquals("请输入问题或建议", ShadowToast.getTextOfLatestToast());

        // Blank spaces pass the local check but the server refuses them; the loading dialog must
        // close, the form stays open and no row is stored.
        fill(form, "   ", "13800000001");
        App.click(form, R.id.submit);
        App.waitForToast("反馈内容不能为空");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(form.isFinishing());
        assertEquals(0, Backend.server.table("feedback").size());
    }

    @Test
    public void aClosedFormTakesNoPicturesPickedLater() {
        HelpHomeActivity help = helpHome();
        App.click(help, R.id.submit);
        ActivityController<HelpSubmitActivity> closed = Robolectric.buildActivity(HelpSubmitActivity.class,
                shadowOf(help).getNextStartedActivity()).setup();
        // The text is filled first so only the pictures are missing; since the form is destroyed
        // before the post, submit must stay disabled.
        fill(closed.get(), "抢单后地址显示不全", "13800000001");
        closed.pause().stop().destroy();
        RxBus.getDefault().post(new ImageMultipleResultEvent(Collections.singletonList(new MediaBean())));
        assertFalse(closed.get().findViewById(R.id.submit).isEnabled());
    }
}
