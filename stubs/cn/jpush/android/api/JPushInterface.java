// Stand-in for cn.jpush.android.api.JPushInterface (JPush Android client), written for this app: no push service here.
package cn.jpush.android.api;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

import cn.jpush.android.service.JPushMessageReceiver;

/**
 * Keeps what the app sets (debug mode, alias, stopped state, notification builders).
 * deliverCustomMessage stands for the push service delivering a custom message to the app.
 */
public class JPushInterface {
    private static boolean debugMode;
    private static boolean initialized;
    private static boolean stopped;
    private static String alias;
    private static BasicPushNotificationBuilder defaultBuilder;
    private static final Map<Integer, BasicPushNotificationBuilder> builders = new HashMap<>();

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        initialized = true;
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

    /** The alias last set, or null. */
    public static String getAlias() {
        return alias;
    }

    public static void setDefaultPushNotificationBuilder(BasicPushNotificationBuilder builder) {
        defaultBuilder = builder;
    }

    public static void setPushNotificationBuilder(int builderId, BasicPushNotificationBuilder builder) {
        builders.put(builderId, builder);
    }

    /** The builder set under the id, or the default one for null. */
    public static BasicPushNotificationBuilder getPushNotificationBuilder(Integer builderId) {
        return builderId == null ? defaultBuilder : builders.get(builderId);
    }

    /**
     * Hands the message to onMessage of the app's JPushMessageReceiver declared in the manifest.
     * Returns false, delivering nothing, while push is not initialised or stopped.
     */
    public static boolean deliverCustomMessage(Context context, CustomMessage message) {
        if (!initialized || stopped) return false;
        try {
            ActivityInfo[] receivers = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS).receivers;
            for (ActivityInfo r : receivers == null ? new ActivityInfo[0] : receivers) {
                Class<?> c = Class.forName(r.name, true, context.getClassLoader());
                if (JPushMessageReceiver.class.isAssignableFrom(c)) {
                    ((JPushMessageReceiver) c.getDeclaredConstructor().newInstance()).onMessage(context, message);
                    return true;
                }
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("cannot reach the push receiver", e);
        }
        throw new IllegalStateException("no JPushMessageReceiver in the manifest");
    }
}
