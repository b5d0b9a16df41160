// Stand-in for cn.jpush.android.api.CustomMessage (JPush Android client), written for this app.
package cn.jpush.android.api;

/** A custom (in-app, not shown) message pushed to the app. */
public class CustomMessage {
    public String messageId;
    public String title;
    public String message;
    public String contentType;
    public String extra;

    @Override
    public String toString() {
        return "CustomMessage{messageId='" + messageId + "', title='" + title + "', message='" + message
                + "', contentType='" + contentType + "', extra='" + extra + "'}";
    }
}
