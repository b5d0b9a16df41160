/*
 * Turns notification TLVs read from the card into Notification objects tagged with an operator
 * label, extracts their target address, and sends them through NetConn. The notification list
 * comes either straight from the card through ES10LocalTe or from a JSON copy cached under the
 * "notifications" preference key. That cache is filled on a miss and cleared on any failure.
 * getNotification and getFQDN walk the same nesting: an outer BF37 wrapper is unwrapped through
 * BF27 before BF2F is read.
 */
package com.vellenia.lpa.utils;

import android.content.Context;
import android.util.Log;

import com.vellenia.lpa.ble.Ble;
import com.vellenia.lpa.local.ES10LocalTe;
import com.vellenia.lpa.model.Notification;
import com.vellenia.lpa.net.NetConn;
import com.vellenia.lpa.tlv.Tlv;
import com.vellenia.lpa.tlv.TlvUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class NotificatioUtils {
    private static String TAG = "NotificatioUtils";


    /**
     * In getNotification each set maps two hex characters from the 5A value to an operator label;
     * a code found in no set causes the notification to be dropped.
     */
    private static HashSet<String> cmcc = new HashSet<String>() {{
        add("00");
        add("20");
        add("70");
        add("80");
    }};

    private static HashSet<String> cucc = new HashSet<String>() {{
        add("10");
        add("60");
        add("90");
    }};

    private static HashSet<String> ctcc = new HashSet<String>() {{
        add("30");
        add("11");
    }};



    /**
     * Every required tag must be present or null is returned: BF2F, 80, 5A and 0C, plus BF27 under
     * BF37. Any exception is logged and also yields null. For a 5A value of "12342099" the
     * operator code is "20", which is labelled cmcc.
     */
    public static Notification getNotification(Tlv notification) {
        try {
            String notificationsValue = notification.getValue();
            if (notification.getTag().toUpperCase().equals("BF37")) {
                Tlv tlvBF27 = TlvUtils.getTlv("BF27", notificationsValue);
                if (tlvBF27 == null) {
                    return null;
                }
                notificationsValue = tlvBF27.getValue();
            }
            Tlv tlvBF2F = TlvUtils.getTlv("BF2F", notificationsValue);
            if (tlvBF2F == null) {
                return null;
            }
            notificationsValue = tlvBF2F.getValue();
            Tlv tlv80 = TlvUtils.getTlv("80", notificationsValue);
            if (tlv80 == null) {
                return null;
            }
            String sequenceNumber = tlv80.getValue();

            Tlv tlv5A = TlvUtils.getTlv("5A", notificationsValue);
            if (tlv5A == null) {
                return null;
            }
            // operator code taken from the ICCID digits
            String operator = tlv5A.getValue().substring(4, 6);

            Tlv tlv0C = TlvUtils.getTlv("0C", notificationsValue);
            if (tlv0C == null) {
                return null;
            }
            String notificationAddress = tlv0C.getValue();
            // An empty address stays empty; otherwise the hex is decoded to text with the platform
            // default charset.
            if (!notificationAddress.equals("")) {
                notificationAddress = new String(ByteUtils.hexStringToBytes(notificationAddress));
            }
            if (cmcc.contains(operator)) {
                operator = "cmcc";
            } else if (cucc.contains(operator)) {
                operator = "cucc";
            } else if (ctcc.contains(operator)) {
                operator = "ctcc";
            } else {
                return null;
            }

            // The whole outer TLV, not just its value, is rebuilt and kept.
            return new Notification(operator, TlvUtils.buildTlv(notification.getTag(),
                    notification.getValue()), sequenceNumber, notificationAddress);
        } catch (Exception e) {
            Log.d(TAG, "getNotification: " + e.getCause());
        }
        return null;
    }


    /**
     * Returns the decoded address, an empty string when the 0C value is empty, or null when a tag
     * is missing or parsing throws.
     */
    public static String getFQDN(Notification notification) {
        try {
            String notificationValue = notification.getNotificationValue();
            TlvUtils.builderTlvList(notificationValue);

            // Checks the leading hex text rather than a parsed tag, so the value must begin with
            // the BF37 tag.
            if (notificationValue.toUpperCase().startsWith("BF37")) {
                Tlv tlvBF27 = TlvUtils.getTlv("BF27", notificationValue);
                if (tlvBF27 == null) {
                    return null;
                }
                notificationValue = tlvBF27.getValue();
            }

            Tlv tlvBF2F = TlvUtils.getTlv("BF2F", notificationValue);
            if (tlvBF2F == null) {
                return null;
            }
            Tlv tlv0C = TlvUtils.getTlv("0C", notificationValue);
            if (tlv0C == null) {
                return null;
            }
            String notificationAddress = tlv0C.getValue();
            if (notificationAddress.equals("")) {
                return "";
            }
            return new String(ByteUtils.hexStringToBytes(notificationAddress));

        } catch (Exception e) {
            Log.e(TAG, "getFQDN: " + e.getCause());

        }
        return null;
    }


    /**
     * With retrieve true the card is always read and the cache is left untouched. Otherwise the
     * cache is used when it is non-empty and filled from the card when it is empty.
     */
    public static Map<String, List<Notification>> getNotificationList(Context context, Ble chatService, boolean retrieve) {
        try {
            if (retrieve) {
                String notificationListResponse = ES10LocalTe.retrieveNotificationList(chatService);
                Map<String, List<Notification>> notifications = ES10LocalTe.handleNotificationList(notificationListResponse);
                return notifications;
            }
            String notificationCache = (String) ShareUtils.getParam(context, "notifications", "");
            if (notificationCache == null || notificationCache.equals("")) {
                String notificationListResponse = ES10LocalTe.retrieveNotificationList(chatService);
                Map<String, List<Notification>> notifications = ES10LocalTe.handleNotificationList(notificationListResponse);
                if (notifications != null) {
                    Gson gson = new Gson();
                    // A null result is not cached, so the next call reads the card again.
                    ShareUtils.setParam(context, "notifications", gson.toJson(notifications));
                }
                return notifications;
            } else {
                // The TypeToken keeps the generic map and list types that Gson needs to rebuild
                // the Notification objects.
                Type type = new TypeToken<Map<String, List<Notification>>>() {
                }.getType();
                Gson gson = new Gson();
                Map<String, List<Notification>> notifications = gson.fromJson(notificationCache, type);
                return notifications;
            }
        } catch (Exception e) {
            // Clearing the cache forces the next non-retrieve call back to the card, for example
            // after cached JSON fails to parse.
            ShareUtils.setParam(context, "notifications", "");
            Log.e(TAG, "getNotificationList: " + e.getCause());
            e.printStackTrace();
        }
        return null;
    }


    public static boolean sendNotification(Notification notification, int base64Type) {
        try {
            String fqdn = notification.getFQDN();
            L.d("****************FQDN:" + fqdn);
            // An empty address counts as success with nothing sent. A null address throws, which
            // is caught and returns false.
            if (fqdn.equals("")) {
                return true;
            }
            String notificationValue = notification.getNotificationValue();
            return NetConn.getInstance().handleNotification(ByteUtils.hexStringToBytes(notificationValue), fqdn, base64Type);
        } catch (Exception e) {
            Log.e(TAG, "sendNotification: " + e.getCause());
            e.printStackTrace();
        }
        return false;
    }
}
