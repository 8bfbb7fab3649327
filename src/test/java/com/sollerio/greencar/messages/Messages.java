package com.sollerio.greencar.messages;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sollerio.greencar.App;
import com.sollerio.greencar.Backend;
import com.sollerio.greencar.R;
import com.sollerio.greencar.activity.MainActivity;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Steps shared by the messages area's tests: the main screen, its tabs and drawer, lists, dialogs
 * and the web view.
 */
public class Messages {

    /** Logs the sample user in and opens the main screen, as the start does after a login. */
    static MainActivity main() {
        App.login();
        MainActivity main = App.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Intent asked = shadowOf(main).peekNextStartedActivity();
        if (asked != null && asked.getComponent() == null) {
            shadowOf(main).getNextStartedActivity(); // the location permission request, left unanswered
        }
        return main;
    }

    /** The view of the main screen's tab that this fragment class shows. */
    static View tab(FragmentActivity main, Class<? extends Fragment> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    /** Taps the drawer row with this text and opens the screen it starts. */
    static <T extends Activity> T drawer(MainActivity main, String text) {
        RecyclerView list = main.findViewById(R.id.drad_list);
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                list.getChildAt(i).performClick();
                return App.next(main);
            }
        }
        throw new AssertionError("no drawer row " + text);
    }

    /** Presses OK in the confirmation dialog shown under this tag. */
    static void confirm(FragmentActivity activity, String tag) {
        App.idle(10);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull("no dialog " + tag, dialog);
        dialog.getDialog().findViewById(R.id.bmob_update_id_ok).performClick();
    }

    /** Lets the next frames lay the view out. */
    static void layout(View view) {
        view.requestLayout();
        App.idle(50);
    }

    /** The row at a data position, scrolled into view. */
    static View row(RecyclerView list, int position) {
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        list.scrollToPosition(position + adapter.getHeaderLayoutCount());
        layout(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position + adapter.getHeaderLayoutCount());
        assertNotNull("row " + position + " not shown", holder);
        return holder.itemView;
    }

    /** Scrolls to the list's end, which asks for the next page while there is one. */
    static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        layout(list);
    }

    /** The rows a list holds. */
    static List<?> data(RecyclerView list) {
        return ((BaseQuickAdapter) list.getAdapter()).getData();
    }

    /**
     * A tap with the finger, for lists that take taps through a touch listener; a while after the
     * last one, so that the two are no double tap.
     */
    static void tap(RecyclerView list, View child) {
        App.idle(400);
        int[] at = new int[2];
        int[] origin = new int[2];
        child.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        float x = at[0] - origin[0] + child.getWidth() / 2f;
        float y = at[1] - origin[1] + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        App.idle(10);
    }

    /** The texts a view shows, itself and its children. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The page the web view of this screen was given. */
    public static String loadedUrl(Activity web) {
        return shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    /** What the server sends for a page, as the web view would get it. */
    public static String fetch(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The sample user's messages of a type with this read flag, on the server. */
    static int count(String type, int read) {
        int n = 0;
        for (JsonElement row : Backend.server.mine("messages", Backend.server.find("users", "id", "1"))) {
            JsonObject message = row.getAsJsonObject();
            if (message.get("type").getAsString().equals(type) && message.get("read").getAsInt() == read) {
                n++;
            }
        }
        return n;
    }
}
