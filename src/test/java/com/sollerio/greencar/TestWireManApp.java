package com.sollerio.greencar;

import com.sollerio.greencar.life.ForegroundCallbacks;

import org.xutils.db.DbManagerImpl;
import org.xutils.x;

import java.lang.reflect.Field;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * Robolectric uses this in place of WireManApp (the "Test" prefix). Each test starts with the
 * stand-in backend in its data files' state and no user. The app and its libraries keep some
 * state in statics, which each test's new Application must start without: xUtils' Application,
 * databases and last click time (an @Event click within 300 ms of it is dropped), the
 * foreground tracker, and EventBus' subscribers (activities of the test before are never
 * destroyed).
 */
public class TestWireManApp extends WireManApp {

    @Override
    public void onCreate() {
        Backend.fresh();
        userBean = null;
        try {
            clear(x.Ext.class, "app");
            clear(ForegroundCallbacks.class, "instance");
            clear(EventBus.class, "defaultInstance");
            clear(com.sollerio.greencar.bean.LoginUserBean.class, "empty");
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

    private static void clear(Class<?> owner, String staticField) throws Exception {
        Field field = owner.getDeclaredField(staticField);
        field.setAccessible(true);
        field.set(null, null);
    }
}
