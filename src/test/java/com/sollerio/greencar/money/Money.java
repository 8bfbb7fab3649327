package com.sollerio.greencar.money;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sollerio.greencar.App;
import com.sollerio.greencar.Backend;

import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertNotNull;

/**
 * The wallet and deposit tests' reach into the stand-in server's state, and into lists.
 */
class Money {

    static JsonObject user() {
        return Backend.server.find("users", "id", "1");
    }

    /** The sample user has set this pay password before (what the app then sees is "******"). */
    static void payPassword(String password) {
        user().addProperty("pay_password", password);
        user().addProperty("withdraw_password", "******");
    }

    /** The sample user's row of a table of this area. */
    static JsonObject row(String table) {
        for (JsonElement row : Backend.server.mine(table, user())) {
            return row.getAsJsonObject();
        }
        throw new AssertionError("no " + table + " row");
    }

    static String balance() {
        return row("wallets").get("balance").getAsString();
    }

    /** Adds rows like the table's first one, with new ids and earlier times. */
    static void more(String table, int count) {
        JsonObject first = Backend.server.table(table).get(0).getAsJsonObject();
        for (int i = 0; i < count; i++) {
            JsonObject row = first.deepCopy();
            row.addProperty("id", Backend.server.nextId(table));
            row.addProperty("time", String.valueOf(1500000000 - i * 3600));
            Backend.server.table(table).add(row);
        }
    }

    /** Waits until the list shows this many rows (the load-more row not counted). */
    static RecyclerView list(Activity activity, int id, int rows) {
        RecyclerView list = (RecyclerView) activity.findViewById(id);
        App.waitFor(rows + " rows", () -> list.getAdapter() != null
                && ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == rows);
        return list;
    }

    /** Scrolls to the end of the list, where the load-more row asks for the next page. */
    static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        App.idle(100);
    }

    /** The dialog of this kind shown last (progress spinners are dialogs too). */
    static <T extends Dialog> T dialog(Class<T> type) {
        T last = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog)) {
                last = type.cast(dialog);
            }
        }
        assertNotNull("no " + type.getSimpleName() + " shown", last);
        return last;
    }

    /** The first view of this kind in the tree. */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static String text(Activity activity, int id) {
        TextView view = (TextView) activity.findViewById(id);
        assertNotNull(view);
        return view.getText().toString();
    }
}
