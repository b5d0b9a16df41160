// Stand-in for cn.jpush.android.api.JPushMessage (JPush Android client), written for this app.
package cn.jpush.android.api;

/** A tag, alias or mobile-number operation result; none is sent here. */
public class JPushMessage {
}
