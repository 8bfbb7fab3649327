/* Stand-in for the JPush push service: holds the notification look the app sets for a builder id. */
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {

    public int statusBarDrawable;
    public int notificationFlags;
    public int notificationDefaults;

    protected final Context context;

    public BasicPushNotificationBuilder(Context context) {
        this.context = context;
    }
}
