/*
 * Receives JPush callbacks: every override passes the call on to the library's default and logs
 * its arguments, and only onMessage does more. onMessage parses the custom message's JSON text
 * with ResolveData and routes it by DataType. It goes either to the application-wide popup or, as
 * a broadcast, to whatever listens for "VoicePush_Action". Registration IDs, alias and tag results
 * and notification events are only logged here, not stored.
 */
package com.belnoria.xiaoxinhuan.push

import android.app.Notification
import android.content.Context
import android.content.Intent

import cn.jpush.android.api.CmdMessage
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.JPushMessage
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver

import com.blankj.utilcode.util.LogUtils
import com.belnoria.xiaoxinhuan.util.ResolveData
import com.belnoria.xiaoxinhuan.util.SysApplication

/**..........................................................................................
 * @des 极光推送广播接收器
 */
class JPushReceiver : JPushMessageReceiver() {
    /**
     * 应用提醒
     */
    override fun isNeedShowNotification(context: Context?, message: NotificationMessage?, s: String?): Boolean {
        LogUtils.i("isNeedShowNotification p1: $message, p2: $s")
        // Leaves the decision whether to display the notification to the library's default.
        return super.isNeedShowNotification(context, message, s)
    }

    override fun getNotification(context: Context?, message: NotificationMessage?): Notification {
        LogUtils.i("getNotification p1: $message")
        // Returns the library's default notification unchanged; only the logging is added.
        return super.getNotification(context, message)
    }

    /**
     * 给到自定义消息
     */
    override fun onMessage(context: Context?, customMessage: CustomMessage?) {
        // The payload is JSON: DataType 1 is a share request, approval or message (Status,
        // RequestID, Message) for the popup; DataType 2 is a new voice (DeviceID, FileId) for the
        // voice screens.
        super.onMessage(context, customMessage)
        LogUtils.i("onMessage p1: $customMessage")
        // A null message or a null payload ends handling after logging, with nothing shown or
        // sent.
        val data = customMessage?.message ?: return
        val resolve = ResolveData()
        // Any DataType other than 1 or 2 is ignored. For example, a payload with DataType 2 leads
        // to one broadcast that carries its DeviceID and file id.
        when (resolve.returnDataType(data)) {
            // Goes through the application singleton, so it needs no Context and runs even when
            // context is null.
            1 -> SysApplication.getInstance().DialogPopupWindow(resolve.returnStatus(data),
                    resolve.returnRequestId(data), resolve.returnMessage(data))
            // Listeners must read the extra keys exactly as "DeviceID" and "FileID"; with a null
            // context the voice notice is dropped without any broadcast.
            2 -> context?.sendBroadcast(Intent("VoicePush_Action")
                    .putExtra("DeviceID", resolve.returnDeviceID(data))
                    .putExtra("FileID", resolve.returnFileID(data)))
        }
    }

    /**
     * 设置结果
     */
    override fun onNotificationSettingsCheck(context: Context?, enabled: Boolean, resultCode: Int) {
        super.onNotificationSettingsCheck(context, enabled, resultCode)
        // enabled and resultCode are logged but change no behaviour.
        LogUtils.i("onNotificationSettingsCheck p1: $enabled, p2: $resultCode")
    }

    override fun onRegister(context: Context?, registrationId: String?) {
        super.onRegister(context, registrationId)
        // The registration ID is only logged; nothing in this class saves it.
        LogUtils.i("onRegister p1: $registrationId")
    }

    /**
     * 别名设置结果
     */
    override fun onAliasOperatorResult(context: Context?, jPushMessage: JPushMessage?) {
        super.onAliasOperatorResult(context, jPushMessage)
        LogUtils.i("onAliasOperatorResult p1: $jPushMessage")
    }

    /**
     * 标签设置结果
     */
    override fun onCheckTagOperatorResult(context: Context?, jPushMessage: JPushMessage?) {
        super.onCheckTagOperatorResult(context, jPushMessage)
        LogUtils.i("onCheckTagOperatorResult p1: $jPushMessage")
    }

    override fun onCommandResult(context: Context?, cmdMessage: CmdMessage?) {
        super.onCommandResult(context, cmdMessage)
        LogUtils.i("onCommandResult p1: $cmdMessage")
    }

    /**
     * 连接状态修改
     */
    override fun onConnected(context: Context?, isConnected: Boolean) {
        super.onConnected(context, isConnected)
        // Connection changes are only logged; no connection state is kept.
        LogUtils.i("onConnected p1: $isConnected")
    }

    /**
     * 手机号已操作
     */
    override fun onMobileNumberOperatorResult(context: Context?, jPushMessage: JPushMessage?) {
        super.onMobileNumberOperatorResult(context, jPushMessage)
        LogUtils.i("onMobileNumberOperatorResult p1: $jPushMessage")
    }

    override fun onMultiActionClicked(context: Context?, intent: Intent?) {
        super.onMultiActionClicked(context, intent)
        LogUtils.i("onMultiActionClicked p1: $intent")
    }

    /**
     * 通知消息到来
     */
    override fun onNotifyMessageArrived(context: Context?, message: NotificationMessage?) {
        super.onNotifyMessageArrived(context, message)
        // Arrival, dismissal, opening and failure to show of a notification are only logged, so
        // tapping one does nothing here beyond the library's default.
        LogUtils.i("onNotifyMessageArrived p1: $message")
    }

    /**
     * 通知消息解散
     */
    override fun onNotifyMessageDismiss(context: Context?, message: NotificationMessage?) {
        super.onNotifyMessageDismiss(context, message)
        LogUtils.i("onNotifyMessageDismiss p1: $message")
    }

    /**
     * 通知消息打开
     */
    override fun onNotifyMessageOpened(context: Context?, message: NotificationMessage?) {
        super.onNotifyMessageOpened(context, message)
        LogUtils.i("onNotifyMessageOpened p1: $message")
    }

    /**
     * 通知消息未展示出来
     */
    override fun onNotifyMessageUnShow(context: Context?, message: NotificationMessage?) {
        super.onNotifyMessageUnShow(context, message)
        LogUtils.i("onNotifyMessageUnShow p1: $message")
    }

    /**
     * 标签操作结果
     */
    override fun onTagOperatorResult(context: Context?, jPushMessage: JPushMessage?) {
        super.onTagOperatorResult(context, jPushMessage)
        LogUtils.i("onTagOperatorResult p1: $jPushMessage")
    }
}
