// Stand-in for cn.jpush.android.api.JPushInterface (JPush Android client), written for this app: no push service here.
package cn.jpush.android.api;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import cn.jpush.android.service.JPushMessageReceiver;

/**
 * Keeps what the app sets (alias, stopped state, notification builders). deliverCustomMessage
 * stands for the push service delivering a custom message sent to an alias.
 */
public class JPushInterface {
    private static volatile Context context;
    private static volatile boolean stopped;
    private static volatile String alias;
    private static BasicPushNotificationBuilder defaultBuilder;
    private static final Map<Integer, BasicPushNotificationBuilder> builders = new HashMap<>();

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context c) {
        context = c.getApplicationContext();
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    public static void resumePush(Context context) {
        stopped = false;
    }

    public static boolean isPushStopped(Context context) {
        return stopped;
    }

    /** Binds the alias ("" clears it) and reports success to the callback, if any. */
    public static void setAlias(Context context, String newAlias, TagAliasCallback callback) {
        alias = newAlias;
        if (callback != null) callback.gotResult(0, newAlias, null);
    }

    /** The alias last set, or null (tests read it as the push service keeps it). */
    public static String getAlias() {
        return alias;
    }

    public static void setDefaultPushNotificationBuilder(BasicPushNotificationBuilder builder) {
        defaultBuilder = builder;
    }

    public static void setPushNotificationBuilder(int builderId, BasicPushNotificationBuilder builder) {
        builders.put(builderId, builder);
    }

    /** The builder set under the id, or the default one for null (tests also read it). */
    public static BasicPushNotificationBuilder getPushNotificationBuilder(Integer builderId) {
        return builderId == null ? defaultBuilder : builders.get(builderId);
    }

    /**
     * The push service sending a custom message to an alias (the server replacement calls it; tests
     * call it to play a push the server does not send): when this phone's app has set that alias and
     * push is on, onMessage of its JPushMessageReceiver gets it on the main thread. Returns whether
     * the message is delivered.
     */
    public static boolean deliverCustomMessage(String toAlias, String text) {
        Context c = context;
        if (c == null || stopped || alias == null || !alias.equals(toAlias)) return false;
        CustomMessage message = new CustomMessage();
        message.message = text;
        new Handler(Looper.getMainLooper()).post(() -> receiver(c).onMessage(c, message));
        return true;
    }

    private static JPushMessageReceiver receiver(Context c) {
        try {
            ActivityInfo[] receivers = c.getPackageManager()
                    .getPackageInfo(c.getPackageName(), PackageManager.GET_RECEIVERS).receivers;
            for (ActivityInfo r : receivers == null ? new ActivityInfo[0] : receivers) {
                Class<?> k = Class.forName(r.name, true, c.getClassLoader());
                if (JPushMessageReceiver.class.isAssignableFrom(k))
                    return (JPushMessageReceiver) k.getDeclaredConstructor().newInstance();
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("cannot reach the push receiver", e);
        }
        throw new IllegalStateException("no JPushMessageReceiver in the manifest");
    }
}
