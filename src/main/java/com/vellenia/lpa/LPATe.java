package com.vellenia.lpa;

import android.content.Context;
import android.util.Base64;

import com.vellenia.lpa.ble.Ble;
import com.vellenia.lpa.local.ES10LocalTe;
import com.vellenia.lpa.model.Notification;
import com.vellenia.lpa.model.Profile;
import com.vellenia.lpa.tlv.Tlv;
import com.vellenia.lpa.tlv.TlvUtils;
import com.vellenia.lpa.uicc.ResponseAPDU;
import com.vellenia.lpa.utils.ByteUtils;
import com.vellenia.lpa.utils.L;
import com.vellenia.lpa.utils.NotificatioUtils;
import com.vellenia.lpa.utils.ShareUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads the watch over the Ble link and reports its pending notifications. IMEI, IMSI and model
 * come from the watch itself, asked in plain text ("imei", "imsi", "model") and answered in
 * ASCII; the EID and the profiles come from its eUICC through ES10 commands. Each call blocks
 * while the watch answers, so none may run on the main thread.
 */
public class LPATe {
    private static final String TAG = "LPATe";
    private static final LPATe instance = new LPATe();

    /**
     * Error codes given to NotificationCallback.onFailed.
     */
    public static final int ERROR_LIST = 1;
    public static final int ERROR_SEND = 2;
    public static final int ERROR_REMOVE = 3;

    public static LPATe getInstance() {
        return instance;
    }

    /**
     * "" when the watch does not answer, as for getImsi and getModel.
     */
    public String getImei(Ble ble) {
        return ask(ble, "imei");
    }

    public String getImsi(Ble ble) {
        return ask(ble, "imsi");
    }

    public String getModel(Ble ble) {
        return ask(ble, "model");
    }

    /**
     * The EID as hex, or "".
     */
    public String getEid(Ble ble) {
        return ByteUtils.bytesToHexString(ES10LocalTe.getEID(ble));
    }

    /**
     * ES10c GetProfilesInfo: one Profile per ProfileInfo (E3) with its ICCID (5A) and state (9F70,
     * 1 enabled). Null when the card gives no list.
     */
    public List<Profile> listProfile(Ble ble) {
        ResponseAPDU resp = ES10LocalTe.execute(ble, "BF2D00");
        if (resp == null || resp.getStatusWord() != (short) 0x9000) {
            return null;
        }
        try {
            String response = ByteUtils.bytesToHexString(resp.getDataBytes());
            Tlv list = TlvUtils.builderTlvList(TlvUtils.builderTlvList(response).get(0).getValue()).get(0);
            if (!list.getTag().equals("A0")) {
                return null;
            }
            List<Profile> profiles = new ArrayList<>();
            for (Tlv info : TlvUtils.builderTlvList(list.getValue())) {
                Tlv state = TlvUtils.getTlv("9F70", info.getValue());
                Profile profile = new Profile();
                profile.setICCID(iccid(TlvUtils.getTlv("5A", info.getValue()).getValue()));
                profile.setState(state == null ? 0 : Integer.parseInt(state.getValue(), 16));
                profiles.add(profile);
            }
            return profiles;
        } catch (Exception e) {
            L.d(TAG, "listProfile: " + L.getExceptionDetail(e));
            return null;
        }
    }

    /**
     * On a worker thread: takes the pending notifications (from the card while "needRetrive" is
     * set, else the cached list), sends each to the SM-DP+ it names and removes it from the card.
     * When all are done the cache is cleared and "needRetrive" reset.
     */
    public static void handleNotification(final Context context, final Ble ble, final NotificationCallback callback) {
        new Thread() {
            @Override
            public void run() {
                boolean retrieve = (boolean) ShareUtils.getParam(context, "needRetrive", true);
                Map<String, List<Notification>> notifications = NotificatioUtils.getNotificationList(context, ble, retrieve);
                if (notifications == null) {
                    callback.onFailed(ERROR_LIST);
                    return;
                }
                int step = 0;
                for (List<Notification> list : notifications.values()) {
                    for (Notification notification : list) {
                        callback.onProgress(++step);
                        if (!NotificatioUtils.sendNotification(notification, Base64.NO_WRAP)) {
                            callback.onFailed(ERROR_SEND);
                            return;
                        }
                        String remove = TlvUtils.buildTlv("BF30", TlvUtils.buildTlv("80", notification.getSequenceNum()));
                        if (ES10LocalTe.removeNotificationFromList(ble, remove) == null) {
                            callback.onFailed(ERROR_REMOVE);
                            return;
                        }
                    }
                }
                ShareUtils.setParam(context, "notifications", "");
                ShareUtils.setParam(context, "needRetrive", false);
                callback.onFinished();
            }
        }.start();
    }

    private static String ask(Ble ble, String request) {
        byte[] resp = ble.transmit(request.getBytes());
        // transmit gives FFFF when nothing came back
        if (resp == null || ByteUtils.bytesToHexString(resp).equals("FFFF")) {
            return "";
        }
        return new String(resp);
    }

    /**
     * An ICCID as stored on the card (nibbles swapped, F padded) in its printed form.
     */
    private static String iccid(String bcd) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i + 1 < bcd.length(); i += 2) {
            sb.append(bcd.charAt(i + 1)).append(bcd.charAt(i));
        }
        return sb.toString().replace("F", "");
    }

    public interface NotificationCallback {
        void onProgress(int step);

        void onFinished();

        void onFailed(int errorCode);
    }
}
