/*
 * Sets up app-wide services when the app starts, but only in the main process, whose name equals
 * the package name. That setup runs in a fixed order: the social library, default shared
 * preferences, JPush with its notification style, OkGo networking with a persistent cookie store,
 * a foreground listener, the utility library, and finally the xUtils database. Static fields
 * expose the instance, database, logged-in user, last location and preferences to the rest of the
 * app. The foreground listener opens the gesture login screen when a logged-in user has gesture
 * login enabled. addActivity and removeActivity keep a list that exitApp walks to finish every
 * entry.
 */
package com.sollerio.greencar;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.amap.api.maps2d.model.LatLng;
import com.blankj.utilcode.util.Utils;
import com.sollerio.greencar.activity.load.LoadByGestureActivity;
import com.sollerio.greencar.bean.LoginUserBean;
import com.sollerio.greencar.bean.SearchHistoryBean;
import com.sollerio.greencar.life.ForegroundCallbacks;
import com.sollerio.greencar.life.LifeUtils;
import com.sollerio.greencar.utils.XUtils;
import com.hj.jiapu.libumengsocial.UmengSocialAppUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.store.PersistentCookieStore;
import com.drabenia.customlibrary.baseui.BaseApplication;
import com.drabenia.customlibrary.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.x;

/**
 * Application
 */
public class WireManApp extends BaseApplication {
    /**
     * Assigned before the process check, so getInstance works in every process, while db and
     * preferences stay null outside the main one.
     */
    public static WireManApp mInstance = null;
    private ArrayList<Activity> activities = new ArrayList<>();
    public static DbManager db;

    public static LoginUserBean userBean;

    public static String locationCity;
    public static String locationProvince;
    public static LatLng locationLatLng;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // Any other process of the app skips the block, so nothing below is initialized there.
        if ("com.sollerio.greencar".equals(XUtils.getProcessName(this))) {
            initOnCreate();
        }
    }

    private void initOnCreate() {
        UmengSocialAppUtils.onCreate(this, false);
        // getPreferences returns null until this line has run.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        initJpush();
        initOKGo(false);
        checkShowGestureLoad();
        Utils.init(this);

        // The database is at version 2; opening a version 1 database drops the SearchHistoryBean
        // table, so older search history is lost, and any other old version falls through the
        // switch unchanged.
        DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
                .setDbName("data_db")
                .setDbVersion(2)
                .setAllowTransaction(true)
                .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                    @Override
                    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                        switch (oldVersion) {
                            case 1:
                                try {
                                    db.dropTable(SearchHistoryBean.class);
                                } catch (Exception e) {
                                    // A failed drop is only printed, and the upgrade still
                                    // completes.
                                    e.printStackTrace();
                                }
                                break;
                        }
                    }
                });
        db = x.getDb(daoConfig);
    }

    private void initJpush() {
        // 设置开启日志,发布时请关闭日志
        JPushInterface.setDebugMode(true);
        // 初始化 JPush
        JPushInterface.init(this);

        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(this);
        builder.statusBarDrawable = R.mipmap.app_icon;
        builder.notificationFlags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS; //设置为自动消失并闪烁呼吸灯
        builder.notificationDefaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;  //设置为铃声、震动、呼吸灯闪烁都要
        // Registers this style under builder id 1, so only pushes that ask for id 1 get this icon,
        // sound, vibration and lights.
        JPushInterface.setPushNotificationBuilder(1, builder);
    }

    private void checkShowGestureLoad() {
        ForegroundCallbacks.Listener lifeCallBack = new ForegroundCallbacks.Listener() {
            @Override
            public void onBecameForeground() {
                LoginUserBean bean = LoginUserBean.getInstance();
                String isPassword = bean.getIs_password();
                log("onBecameForeground() called with: isPassword = [" + isPassword + "]");
                log("onBecameForeground() called" + LifeUtils.getTopActivity(WireManApp.this));
                boolean isNeedGestureLoad = false;
                // All three must hold: logged in, is_password equal to "1", and the stored
                // "isopengestrue" flag true (false when unset).
                if (bean.isLogin()) {
                    if ("1".equals(isPassword)) {
                        if ((boolean) SPUtils.get(WireManApp.this, "isopengestrue", false)) {
                            isNeedGestureLoad = true;
                        }
                    }
                }
                if (isNeedGestureLoad) {
                    // Skips the launch when either login screen is already on top, so repeated
                    // foreground events don't stack login screens; getTopClass queries the system
                    // on each of its two calls.
                    if (!getTopClass().contains("LoadByGestureActivity")
                            && !getTopClass().contains("LoadByPhoneActivity")) {
                        Intent intent = new Intent(WireManApp.this, LoadByGestureActivity.class);
                        // Needed because the start comes from the Application context, which has
                        // no task of its own.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }
            }

            private String getTopClass() {
                String className = "";
                ActivityManager activityManager = (ActivityManager) WireManApp.this.getSystemService(Context.ACTIVITY_SERVICE);
                // Asks for at most one task, the front one; with none the name stays "", neither
                // check matches, and the gesture screen is opened.
                List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
                if (runningTasks != null && runningTasks.size() > 0) {
                    ActivityManager.RunningTaskInfo runningTaskInfo = runningTasks.get(0);
                    className = runningTaskInfo.topActivity.getClassName();
                }
                return className;
            }

            @Override
            public void onBecameBackground() {
                log("onBecameBackground() called");
            }
        };
        ForegroundCallbacks.get(this).addListener(lifeCallBack);
    }

    private void log(String msg) {
        Log.d(getClass().getSimpleName(), msg);
    }

    @Override
    protected boolean isDebug() {
        // Reports non-debug to the base class; OkGo gets its own false flag from initOnCreate.
        return false;
    }

    private void initOKGo(boolean isDebug) {
        OkGo.init(this);
        if (isDebug) {
            OkGo.getInstance().debug("OkGo");
        }
        // 缓存时间 -1 表示永不过期
        OkGo.getInstance()
                .setCacheMode(CacheMode.DEFAULT)
                .setCookieStore(new PersistentCookieStore())
                .setCacheTime(-1L);
    }


    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes each registered activity in list order.
     */
    public void exitApp() {
        for (int i = 0; i != activities.size(); i++) {
            activities.get(i).finish();
        }
    }

    private static SharedPreferences preferences;

    public static SharedPreferences getPreferences() {
        return preferences;
    }

    public static WireManApp getInstance() {
        return mInstance;
    }


}
