// Stand-in for cn.jpush.android.service.JPushMessageReceiver (JPush Android client), written for this app.
package cn.jpush.android.service;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

/**
 * Base of the app's push receiver. The push service calls these methods directly (see
 * JPushInterface.deliverCustomMessage), so onReceive has nothing to do; the defaults do nothing.
 */
public abstract class JPushMessageReceiver extends BroadcastReceiver {
    /**
     * The empty body ignores every broadcast, unlike the JPush client's receiver, which turns the
     * SDK's broadcasts into calls of the methods below.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public boolean isNeedShowNotification(Context context, NotificationMessage message, String s) {
        return true;
    }

    /** A notification in the look of the default builder. */
    public Notification getNotification(Context context, NotificationMessage message) {
        Notification n = new Notification();
        BasicPushNotificationBuilder b = JPushInterface.getPushNotificationBuilder(null);
        if (b != null) {
            n.icon = b.statusBarDrawable;
            n.flags = b.notificationFlags;
            n.defaults = b.notificationDefaults;
        }
        return n;
    }

    public void onMessage(Context context, CustomMessage message) {
    }

    public void onNotificationSettingsCheck(Context context, boolean enabled, int resultCode) {
    }

    public void onRegister(Context context, String registrationId) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage message) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage message) {
    }

    public void onCommandResult(Context context, CmdMessage message) {
    }

    public void onConnected(Context context, boolean isConnected) {
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage message) {
    }

    public void onMultiActionClicked(Context context, Intent intent) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageUnShow(Context context, NotificationMessage message) {
    }

    public void onTagOperatorResult(Context context, JPushMessage message) {
    }
}
