// Stand-in for cn.jpush.android.api.CustomMessage (JPush Android client), written for this app.
package cn.jpush.android.api;

/** A custom (in-app, not shown) message pushed to the app. */
public class CustomMessage {
    public String message;

    @Override
    public String toString() {
        return "CustomMessage{message='" + message + "'}";
    }
}
