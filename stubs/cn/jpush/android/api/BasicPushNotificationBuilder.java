// Stand-in for cn.jpush.android.api.BasicPushNotificationBuilder (JPush Android client), written for this app.
package cn.jpush.android.api;

import android.content.Context;

/** The look of pushed notifications: status-bar icon, Notification flags and defaults. */
public class BasicPushNotificationBuilder {
    public int statusBarDrawable;
    public int notificationFlags;
    public int notificationDefaults;

    public BasicPushNotificationBuilder(Context context) {
    }
}
