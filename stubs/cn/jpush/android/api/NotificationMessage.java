// Stand-in for cn.jpush.android.api.NotificationMessage (JPush Android client), written for this app.
package cn.jpush.android.api;

/** A notification pushed to the app; no notifications are pushed here. */
public class NotificationMessage {
}
