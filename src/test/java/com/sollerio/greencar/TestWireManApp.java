package com.sollerio.greencar;

import org.xutils.db.DbManagerImpl;
import org.xutils.x;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Robolectric uses this in place of WireManApp (the "Test" prefix). Each test starts with the
 * stand-in backend in its data file's state, no user, and xUtils without the Application,
 * databases and last click time of the test before, which it keeps in statics (an @Event click
 * within 300 ms of that time would be dropped).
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
            Field lastClick = Class.forName("org.xutils.view.EventListenerManager$DynamicHandler")
                    .getDeclaredField("lastClickTime");
            lastClick.setAccessible(true);
            lastClick.set(null, 0L);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        super.onCreate();
    }
}
