package com.sollerio.greencar;

import org.xutils.db.DbManagerImpl;
import org.xutils.x;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Robolectric uses this in place of WireManApp (the "Test" prefix). Each test starts with the
 * stand-in backend in its data file's state, no user, and xUtils without the Application and
 * databases of the test before, which it keeps in statics (and without its last tap time).
 */
public class TestWireManApp extends WireManApp {

    @Override
    public void onCreate() {
        Backend.fresh();
        userBean = null;
        try {
            Field app = x.Ext.class.getDeclaredField("app");
            app.setAccessible(true);
            app.set(null, null);
            Field daos = DbManagerImpl.class.getDeclaredField("DAO_MAP");
            daos.setAccessible(true);
            ((Map<?, ?>) daos.get(null)).clear();
            // xUtils drops a tap that comes within 300 ms of the last one, even the test before's
            Field lastClick = Class.forName("org.xutils.view.EventListenerManager$DynamicHandler").getDeclaredField("lastClickTime");
            lastClick.setAccessible(true);
            lastClick.set(null, 0L);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        super.onCreate();
    }
}
