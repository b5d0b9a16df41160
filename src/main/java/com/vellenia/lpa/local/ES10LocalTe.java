/*
 * Sends ES10 commands to a card over a BLE link as encrypted, comma-separated command strings, and
 * turns the replies into ResponseAPDU and Tlv objects. All card traffic goes through execute,
 * which builds the command, encrypts it with EncryptUtils, transmits it through Ble and follows
 * bare 61XX replies with GET RESPONSE rounds. execute returns null when the reply fits none of its
 * accepted shapes. Fixed-query helpers and pass-through helpers check for status 9000 and unwrap
 * zero to two TLV levels. The bpp family sends a list of pre-split hex segments one call at a
 * time, sets chaining bits in P1 and an index-derived P2, and keeps only the last reply.
 * handleNotificationList parses a retrieved list into per-operator buckets without touching the
 * card.
 */
package com.vellenia.lpa.local;

import android.util.ArrayMap;

import com.vellenia.lpa.ble.Ble;
import com.vellenia.lpa.model.Notification;
import com.vellenia.lpa.tlv.Tlv;
import com.vellenia.lpa.tlv.TlvUtils;
import com.vellenia.lpa.uicc.CommandAPDU;
import com.vellenia.lpa.uicc.ResponseAPDU;
import com.vellenia.lpa.utils.ByteUtils;
import com.vellenia.lpa.utils.EncryptUtils;
import com.vellenia.lpa.utils.L;
import com.vellenia.lpa.utils.NotificatioUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * ES10L-Local/ES10T-terminal
 */
public class ES10LocalTe {
    private static final String TAG = "ES10LocalTe";

    /**
     * Sends an ES10 command to the card over BLE with P1 = 0x91 and P2 = 0x00.
     */
    public static ResponseAPDU execute(Ble chatService, String apdu) {
        return execute(chatService, apdu, 145, 0);
    }

    /**
     * Both the sent string and the logged hex begin with class 0x80 (128) and instruction 0xE2
     * (226), followed by P1, P2, the byte count of the hex apdu and the apdu itself. Only sendData
     * is encrypted and transmitted; the APDU string is built only for the log. The result is a
     * ResponseAPDU whose status callers must still check, or null. A null apdu throws at length()
     * inside the try, so it also yields null.
     */
    public static ResponseAPDU execute(Ble chatService, String apdu, int apduP1, int apduP2) {
        ResponseAPDU respApdu = null;
        try {
            // Command fields for the BLE module, separated by commas
            String sendData = "128,226," + apduP1 + "," + apduP2 + "," + apdu.length() / 2 + "," + apdu;
            // The (byte) cast keeps only the low 8 bits of the length, so for an apdu over 255
            // bytes this logged header differs from sendData, which carries the full decimal
            // count.
            String APDU = ByteUtils.bytesToHexString(new byte[]{(byte) 0x80})
                    + ByteUtils.bytesToHexString(new byte[]{(byte) 0xe2})
                    + ByteUtils.bytesToHexString(new byte[]{(byte) apduP1})
                    + ByteUtils.bytesToHexString(new byte[]{(byte) apduP2})
                    + ByteUtils.bytesToHexString(new byte[]{(byte) (apdu.length() / 2)})
                    + (apdu == null ? "" : apdu);
            L.d("execute", "APDU:" + APDU);
            // Encrypt the command for the BLE module
            byte[] temp = EncryptUtils.encryptMode(sendData.getBytes());
            L.d("execute", "temp:" + ByteUtils.bytesToHexString(temp));
            // Perform the transfer
            byte[] resp = chatService.transmit(temp);

            // RESP is returned in hexadecimal string format.
            String re = ByteUtils.bytesToHexString(resp);
            L.d("execute", "RESP: " + re);
            String statusWord;
            // 61XX is returned. XX is the length of the following data.
            if (re.length() == 4 && re.substring(0, 2).equalsIgnoreCase("61")) {
                boolean isRepeat = true;
                // Every GET RESPONSE round is sent with instruction 0xC0, class 128, and P1 and P2
                // both zero.
                int ins = 192;// C0
                statusWord = re;
                while (isRepeat) {
                    // The requested length is the last byte of the latest status word, and 00 is
                    // replaced by FF to request 255 bytes. Example: 6110 gives p3 "10", p3Int 16
                    // and sendData1 "128,192,0,0,16".
                    String p3 = statusWord.substring(statusWord.length() - 2);
                    if (p3.equals("00")) {
                        p3 = "FF";
                    }
                    int p3Int = Integer.parseInt(p3, 16);
                    // GET RESPONSE command fields, separated by commas
                    String sendData1 = "128," + ins + ",0,0," + p3Int;
                    String APDU2 = ByteUtils.bytesToHexString(new byte[]{(byte) 0x80})
                            + ByteUtils.bytesToHexString(new byte[]{(byte) ins})
                            + ByteUtils.bytesToHexString(new byte[]{0x00})
                            + ByteUtils.bytesToHexString(new byte[]{0x00})
                            + p3;
                    L.d("execute", "APDU:" + APDU2);

                    // Encrypt the command for the BLE module
                    temp = EncryptUtils.encryptMode(sendData1.getBytes());
                    L.d(TAG, "encrypt: " + ByteUtils.bytesToHexString(temp));

                    // Perform the transfer
                    resp = chatService.transmit(temp);

                    // RESP is returned in hexadecimal string format.
                    re = ByteUtils.bytesToHexString(resp);
                    L.d("execute", "RESP: " + re);
                    // The first round stores the raw reply. Each later round prepends the data
                    // accumulated so far to the new raw reply, so data from every round builds up
                    // in order.
                    if (respApdu == null) {
                        respApdu = new ResponseAPDU(ByteUtils.hexStringToBytes(re));
                    } else {
                        respApdu = new ResponseAPDU(ByteUtils.hexStringToBytes(ByteUtils.bytesToHexString(respApdu.getDataBytes()) + re));
                    }

                    statusWord = ByteUtils.bytesToHexString(respApdu.getStatusWordBytes());
                    // Chaining stops on any status word that does not start with 61, or on a reply
                    // ending in 9000. An error status ends the loop and is returned as is, so
                    // callers must check it.
                    if (!statusWord.startsWith("61") || re.endsWith("9000")) {
                        isRepeat = false;
                    } else {
                        statusWord = ByteUtils.bytesToHexString(respApdu.getStatusWordBytes());
                    }
                }
            } else if (re.length() == 4 && re.equalsIgnoreCase("9000")) {// When only 9000 is returned
                respApdu = new ResponseAPDU(ByteUtils.hexStringToBytes(re));
            } else if (re.endsWith("9000")) {
                respApdu = new ResponseAPDU(resp);
            }
        } catch (Exception e) {
            // Exceptions from encryption, transport or parsing are only printed. The method then
            // returns whatever respApdu holds, which is null unless the exception came during
            // chaining after a round had already succeeded.
            e.printStackTrace();
        }
        if (respApdu != null) {
            L.d("ES10LocalTe", "APDU:" + respApdu.toString());
        }
        return respApdu;
    }


    /**
     * Sends a fixed request and unwraps two TLV levels: the first TLV of the response data, then
     * the first TLV inside its value. That inner value is decoded from hex and returned. Returns
     * null on no reply, a status other than 9000, an empty inner value or a parse exception.
     */
    public static byte[] getEID(Ble chatService) {
        ResponseAPDU apdu = execute(chatService, "BF3E035C015A");
        if (apdu == null) {
            L.d(TAG, "getEIDBytes(): FAILED TO EXECUTE COMMAND");
            return null;
        } else if (apdu.getStatusWord() != (short) 0x9000) {
            L.d(TAG, "getEIDBytes(): BAD RESPONSE FROM APDU :" + ByteUtils.bytesToHexString(apdu.getStatusWordBytes()));
            return null;
        } else {
            L.d(TAG, "getEIDBytes(): RESPONSE:\n " + ByteUtils.bytesToHexString(apdu.getDataBytes()));
            try {
				List<Tlv> tlvList0 = TlvUtils.builderTlvList(ByteUtils.bytesToHexString(apdu.getDataBytes()));
				Tlv tlvX = tlvList0.get(0);
				List<Tlv> tlvList1 = TlvUtils.builderTlvList(tlvX.getValue());
                Tlv tlv = tlvList1.get(0);
                if (tlv == null || tlv.getValue() == null || "".equals(tlv.getValue())) {
                    L.d(TAG, "getEIDBytes REQUEST FAILED, tlv= " + tlv);
                    return null;
                }
                L.d(TAG, "getEIDBytes FOUND: " + tlv.getValue());
                return ByteUtils.hexStringToBytes(tlv.getValue());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Returns the response data bytes as they arrive, still TLV-encoded, when the status is 9000,
     * and null otherwise. The null check on data only changes the log line; data is returned
     * either way.
     */
    public static byte[] getEUICCInfo1(Ble chatService) {

        CommandAPDU commandAPDU = new CommandAPDU((byte) 0x81, (byte) 0xE2, (byte) 0x91, (byte) 0x00, ByteUtils.hexStringToBytes("BF2000"));
        ResponseAPDU apdu = execute(chatService, "BF2000");
        if (apdu == null) {
            L.d(TAG, "getEUICCInfo1(): FAILED TO EXECUTE COMMAND");
            return null;
        } else if (apdu.getStatusWord() != (short) 0x9000) {
            L.d(TAG, "getEUICCInfo1(): BAD RESPONSE FROM APDU :" + ByteUtils.bytesToHexString(apdu.getStatusWordBytes()));
            return null;
        } else {
            try {
                byte[] data = apdu.getDataBytes();
                if (data == null) {
                    L.d(TAG, "getEUICCInfo1(): RESPONSE: 错误");
                } else {
                    L.d(TAG, "getEUICCInfo1(): RESPONSE :" + ByteUtils.bytesToHexString(apdu.getFullResponseBytes()));
                }
                return data;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

        }
    }


    /**
     * The inner TLV is parsed before the outer value is checked, and any exception from that parse
     * returns null through the catch. The returned bytes are the inner TLV's value, while the
     * emptiness check and the log use the outer TLV.
     */
    public static byte[] getChallenge(Ble chatService) {
        CommandAPDU commandAPDU = new CommandAPDU((byte) 0x81, (byte) 0xE2, (byte) 0x91, (byte) 0x00, ByteUtils.hexStringToBytes("BF2E00"));
        ResponseAPDU apdu = execute(chatService, "BF2E00");
        if (apdu == null) {
            L.d(TAG, "getChallenge(): FAILED TO EXECUTE COMMAND");
            return null;
        } else if (apdu.getStatusWord() != (short) 0x9000) {
            L.d(TAG, "getChallenge(): BAD RESPONSE FROM APDU :" + ByteUtils.bytesToHexString(apdu.getStatusWordBytes()));
            return null;
        } else {
            L.d(TAG, "getChallenge(): RESPONSE:\n " + ByteUtils.bytesToHexString(apdu.getDataBytes()));
            try {
                Tlv tlvX = TlvUtils.builderTlvList(ByteUtils.bytesToHexString(apdu.getDataBytes())).get(0);
                Tlv tlv = TlvUtils.builderTlvList(tlvX.getValue()).get(0);
                if (tlvX == null || tlvX.getValue() == null || "".equals(tlvX.getValue())) {
                    L.d(TAG, "getChallenge REQUEST FAILED, tlv= " + tlvX);
                    return null;
                }
                L.d(TAG, "getChallenge FOUND: " + tlvX.getValue());
                return ByteUtils.hexStringToBytes(tlv.getValue());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }


    /**
     * Unwraps only one level: returns the value of the first TLV in the response data, decoded
     * from hex, or null on any failure.
     */
    public static byte[] getRAT(Ble chatService) {
        CommandAPDU commandAPDU = new CommandAPDU((byte) 0x81, (byte) 0xE2, (byte) 0x91, (byte) 0x00, ByteUtils.hexStringToBytes("BF4300"));
        ResponseAPDU apdu = execute(chatService, "BF4300");
        if (apdu == null) {
            L.d(TAG, "getRAT(): FAILED TO EXECUTE COMMAND");
            return null;
        } else if (apdu.getStatusWord() != (short) 0x9000) {
            L.d(TAG, "getRAT(): BAD RESPONSE FROM APDU :" + ByteUtils.bytesToHexString(apdu.getStatusWordBytes()));
            return null;
        } else {
            L.d(TAG, "getRAT(): RESPONSE:\n " + ByteUtils.bytesToHexString(apdu.getDataBytes()));
            try {
                Tlv tlv = TlvUtils.builderTlvList(ByteUtils.bytesToHexString(apdu.getDataBytes())).get(0);
                if (tlv == null || tlv.getValue() == null || "".equals(tlv.getValue())) {
                    L.d(TAG, "getRAT REQUEST FAILED, tlv= " + tlv);
                    return null;
                }
                L.d(TAG, "getRAT FOUND: " + tlv.getValue());
                return ByteUtils.hexStringToBytes(tlv.getValue());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Sends the caller's hex command unchanged with the default P1/P2 and returns the first TLV of
     * the response data. setOriValue stores the full response data hex on that TLV. Returns null
     * on no reply, a status other than 9000, an empty value or any parse exception.
     */
    public static Tlv AuthricateServer(Ble chatService, String apdu) {
        CommandAPDU commandAPDU = new CommandAPDU((byte) 0x81, (byte) 0xE2, (byte) 0x91, (byte) 0x00, ByteUtils.hexStringToBytes(apdu));
        ResponseAPDU respAPDU = execute(chatService, apdu);
        if (respAPDU == null) {
            L.d(TAG, "AuthricateServer(): FAILED TO EXECUTE COMMAND");
            return null;
        } else if (respAPDU.getStatusWord() != (short) 0x9000) {
            L.d(TAG, "AuthricateServer(): BAD RESPONSE FROM APDU :" + ByteUtils.bytesToHexString(respAPDU.getStatusWordBytes()));
            return null;
        } else {
            L.d(TAG, "AuthricateServer(): RESPONSE:\n " + ByteUtils.bytesToHexString(respAPDU.getDataBytes()));
            Tlv tlv = null;
            try {
                tlv = TlvUtils.builderTlvList(ByteUtils.bytesToHexString(respAPDU.getDataBytes())).get(0);
                tlv.setOriValue(ByteUtils.bytesToHexString(respAPDU.getDataBytes()));
                if (tlv == null || tlv.getValue() == null || "".equals(tlv.getValue())) {
                    L.d(TAG, "AuthricateServer REQUEST FAILED, tlv= " + tlv);
                    return null;
                }
                L.d(TAG, "AuthricateServer FOUND: " + tlv);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            return tlv;
        }
    }

    /**
     * Same flow as AuthricateServer: a caller-built hex command goes in, and the first response
     * TLV comes out with the full response data hex stored through setOriValue.
     */
    public static Tlv prepareDownload(Ble chatService, String apdu) {
        CommandAPDU commandAPDU = new CommandAPDU((byte) 0x81, (byte) 0xE2, (byte) 0x91, (byte) 0x00, ByteUtils.hexStringToBytes(apdu));
        ResponseAPDU respAPDU = execute(chatService, apdu);
        if (respAPDU == null) {
            L.d(TAG, "prepareDownload(): FAILED TO EXECUTE COMMAND");
            return null;
        } else if (respAPDU.getStatusWord() != (short) 0x9000) {
            L.d(TAG, "prepareDownload(): BAD RESPONSE FROM APDU :" + ByteUtils.bytesToHexString(respAPDU.getStatusWordBytes()));
            return null;
        } else {
            L.d(TAG, "prepareDownload(): RESPONSE:\n " + ByteUtils.bytesToHexString(respAPDU.getDataBytes()));
            Tlv tlv = null;
            try {
                tlv = TlvUtils.builderTlvList(ByteUtils.bytesToHexString(respAPDU.getDataBytes())).get(0);
                tlv.setOriValue(ByteUtils.bytesToHexString(respAPDU.getDataBytes()));
                if (tlv == null || tlv.getValue() == null || "".equals(tlv.getValue())) {
                    L.d(TAG, "prepareDownload REQUEST FAILED, tlv= " + tlv);
                    return null;
                }
                L.d(TAG, "prepareDownload FOUND: " + tlv);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            return tlv;
        }
    }

    /**
     * Sends a fixed list request and returns the response data as a hex string, or null for a
     * status other than 9000. A null reply from execute throws at getStatusWord and is caught, so
     * it also yields null. handleNotificationList accepts this string form.
     */
    public static String retrieveNotificationList(Ble chatService) {
        try {
            L.d(TAG, "retrieveNotificationList");
            ResponseAPDU responseAPDU = execute(chatService, "BF2B00");
            L.d(TAG, "getNotificationList: resp - " + responseAPDU);
            if (responseAPDU.getStatusWord() != (short) 0x9000) {
                return null;
            } else {
                return ByteUtils.bytesToHexString(responseAPDU.getDataBytes());
            }
        } catch (Exception ex) {
            L.d(TAG, "Exception:" + ex.getMessage());
            L.d(TAG, "Exception:" + L.getExceptionDetail(ex));
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Parses only and sends nothing to the card. Input must start with BF2B, ignoring case, or the
     * result is null. The returned map always has the keys cmcc, cucc and ctcc, each with a list
     * that may be empty. An empty parse or an empty outer value returns that map with all three
     * lists empty.
     */
    public static Map<String, List<Notification>> handleNotificationList(String ntlist) {
        try {
            L.d(TAG, "handleNotificationList");
            if (ntlist == null || !ntlist.toUpperCase().startsWith("BF2B")) {
                return null;
            } else {
                Map<String, List<Notification>> map = new ArrayMap<>();
                List<Notification> cmccNt = new ArrayList<>();
                List<Notification> cuccNt = new ArrayList<>();
                List<Notification> ctccNt = new ArrayList<>();
                Notification notification;
                map.put("cmcc", cmccNt);
                map.put("cucc", cuccNt);
                map.put("ctcc", ctccNt);
                List<Tlv> tlvList = TlvUtils.builderTlvList(ntlist);
                if (tlvList.size() == 0) {
                    return map;
                } else {
                    String value = tlvList.get(0).getValue();
                    if (value == null || value.equals("")) {
                        return map;
                    }
                    // Two more parsing levels follow the outer TLV: first its first child, then
                    // that child's value, which holds one TLV per notification.
                    tlvList = TlvUtils.builderTlvList(value);
					tlvList = TlvUtils.builderTlvList(tlvList.get(0).getValue());
                    for (Tlv tlv : tlvList) {
                        // If NotificatioUtils cannot convert any one entry, the whole result
                        // becomes null, not just that entry. Notifications whose operator matches
                        // none of the three keys are dropped, and a null operator throws and ends
                        // in the catch's null.
                        notification = NotificatioUtils.getNotification(tlv);
                        if (notification == null) {
                            return null;
                        } else {
                            if (notification.getOperator().equals("cmcc")) {
                                cmccNt.add(notification);
                            }
                            if (notification.getOperator().equals("ctcc")) {
                                ctccNt.add(notification);
                            }
                            if (notification.getOperator().equals("cucc")) {
                                cuccNt.add(notification);
                            }
                        }
                    }
                    return map;
                }
            }
        } catch (Exception ex) {
            L.d(TAG, "handleNotificationList:" + ex.getMessage());
            L.d(TAG, "handleNotificationList:" + L.getExceptionDetail(ex));
            return null;
        }
    }

    /**
     * Same pattern as AuthricateServer for a caller-built command: returns the first response TLV
     * with setOriValue set to the full response data hex, or null on failure.
     */
    public static Tlv removeNotificationFromList(Ble chatService, String apdu) {
        CommandAPDU commandAPDU = new CommandAPDU((byte) 0x81, (byte) 0xE2, (byte) 0x91, (byte) 0x00, ByteUtils.hexStringToBytes(apdu));
        ResponseAPDU respAPDU = execute(chatService, apdu);
        if (respAPDU == null) {
            L.d(TAG, "removeNotificationFromList(): FAILED TO EXECUTE COMMAND");
            return null;
        } else if (respAPDU.getStatusWord() != (short) 0x9000) {
            L.d(TAG, "removeNotificationFromList(): BAD RESPONSE FROM APDU :" + ByteUtils.bytesToHexString(respAPDU.getStatusWordBytes()));
            return null;
        } else {
            L.d(TAG, "removeNotificationFromList(): RESPONSE:\n " + ByteUtils.bytesToHexString(respAPDU.getDataBytes()));
            Tlv tlv = null;
            try {
                tlv = TlvUtils.builderTlvList(ByteUtils.bytesToHexString(respAPDU.getDataBytes())).get(0);
                tlv.setOriValue(ByteUtils.bytesToHexString(respAPDU.getDataBytes()));
                if (tlv == null || tlv.getValue() == null || "".equals(tlv.getValue())) {
                    L.d(TAG, "removeNotificationFromList REQUEST FAILED, tlv= " + tlv);
                    return null;
                }
                L.d(TAG, "removeNotificationFromList FOUND: " + tlv);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            return tlv;
        }
    }

    /**
     * Sends one segment with explicit P1/P2. On status 9000, or a status starting with 61, it
     * returns a new Tlv whose OriBytes hold the unparsed response data. If setOriBytes throws, an
     * empty Tlv is returned instead. Null means no reply or some other status, so a non-null
     * result marks an accepted segment.
     */
    private static Tlv bpp(Ble chatService, String apdu, int apduP1, int apduP2) {
        Tlv tlv = null;
        L.d("BPP", "bpp: " + apdu);
        ResponseAPDU respAPDU = execute(chatService, apdu, apduP1, apduP2);
        if (respAPDU == null) {
            L.d(TAG, "bppList(): FAILED TO EXECUTE COMMAND");
            return null;
        } else if (respAPDU.getStatusWord() != (short) 0x9000) {
            if (ByteUtils.bytesToHexString(respAPDU.getStatusWordBytes()).startsWith("61")) {
                try {
                    tlv = new Tlv();
                    tlv.setOriBytes(respAPDU.getDataBytes());
                } catch (Exception e) {
                    e.printStackTrace();
                    tlv = new Tlv();
                }

                return tlv;
            }
            L.d(TAG, "bppList(): BAD RESPONSE FROM APDU :" + ByteUtils.bytesToHexString(respAPDU.getStatusWordBytes()));
            return null;
        } else {
            try {
                tlv = new Tlv();
                tlv.setOriBytes(respAPDU.getDataBytes());
            } catch (Exception e) {
                e.printStackTrace();
                tlv = new Tlv();
            }
            return tlv;
        }
    }

    /**
     * Sends the segments in order and keeps only the last bpp result; results of earlier segments
     * are discarded. P1 is 0x11 for every segment but the last, which gets 0x91, the same value
     * with the 0x80 bit set. P2 is the first byte of ByteUtils.getLc(i). An empty list sends
     * nothing and returns null.
     */
    public static Tlv bppList(Ble chatService, ArrayList<String> apdulist, boolean isEnd) {
        Tlv t = null;
        int p1 = 0x11;
        for (int i = 0; i < apdulist.size(); i++) {
            if (i == apdulist.size() - 1) {
                p1 = 0x91;
            }
            t = bpp(chatService, apdulist.get(i), p1, ByteUtils.hexStringToBytes(ByteUtils.getLc(i))[0]);
        }
        return t;
    }

    /**
     * Works like bppList but uses P1 values 0x10 and 0x90. Without isFirst, every segment gets
     * 0x10 except the last, which gets 0x90, and P2 comes from getLc(i). Example with three
     * segments and isFirst: P1 0x90, 0x10, 0x90 and P2 from getLc(0), getLc(0), getLc(1). Without
     * isFirst: P1 0x10, 0x10, 0x90 and P2 from getLc(0), getLc(1), getLc(2). A single segment gets
     * 0x90 either way.
     */
    public static Tlv bppListBpp(Ble chatService, ArrayList<String> apdulist, boolean isFirst) {
        Tlv t = null;
        int p1 = 0x10;
        for (int i = 0; i < apdulist.size(); i++) {
            if (i == apdulist.size() - 1) {
                p1 = 0x90;
            }
            // With isFirst, p1 is reassigned on every iteration, so both the first and last
            // segments get 0x90. This overrides the last-segment assignment just above.
            if (isFirst) {
                if (i == 0 || i == apdulist.size() - 1) {
                    p1 = 0x90;
                } else {
                    p1 = 0x10;
                }
            }
            // With isFirst, segments after the first use the index one lower, so segments 0 and 1
            // share getLc(0).
            if (isFirst && i > 0) {
                t = bpp(chatService, apdulist.get(i), p1, ByteUtils.hexStringToBytes(ByteUtils.getLc(i - 1))[0]);
            } else
                t = bpp(chatService, apdulist.get(i), p1, ByteUtils.hexStringToBytes(ByteUtils.getLc(i))[0]);
        }
        return t;
    }

    /**
     * Applies the same P1 and P2 rules as the two-argument bppListBpp, segment by segment, and
     * returns only the last result.
     */
    public static Tlv bppListBppPPK(Ble chatService, ArrayList<String> apdulist, boolean isFirst) {
        Tlv t = null;
        int p1 = 0x10;
        for (int i = 0; i < apdulist.size(); i++) {
            if (i == apdulist.size() - 1) {
                p1 = 0x90;
            }
            if (isFirst) {
                if (i == 0 || i == apdulist.size() - 1) {
                    p1 = 0x90;
                } else {
                    p1 = 0x10;
                }
            }
            if (isFirst && i > 0) {
                t = bpp(chatService, apdulist.get(i), p1, ByteUtils.hexStringToBytes(ByteUtils.getLc(i - 1))[0]);
            } else
                t = bpp(chatService, apdulist.get(i), p1, ByteUtils.hexStringToBytes(ByteUtils.getLc(i))[0]);
        }
        return t;
    }

    /**
     * Element 0 is sent alone as a one-item list, so it always goes out with P1 0x90 and P2 from
     * getLc(0). Each later element is split into chunks and sent as its own run, and the P2 count
     * restarts for each run. Only the result of the last run is returned.
     */
    public static Tlv bppListBpp(Ble chatService, ArrayList<String> apdulist, boolean isFirst, boolean isA3) {
        Tlv t = null;
        for (int i = 0; i < apdulist.size(); i++) {
            ArrayList<String> alist = new ArrayList<>();
            String apdu = apdulist.get(i);
            if (i == 0) {
                alist.add(apdu);
                t = bppListBpp(chatService, alist, isFirst);
            } else {
                // Split into chunks of at most 255 bytes (510 hex characters)
                alist.addAll(ByteUtils.getDivLines(apdu, 255 * 2));
                // Later runs use the inverse of isFirst. If the caller passed true, each later run
                // sends 0x10 and ends with 0x90. If the caller passed false, each later run opens
                // and closes with 0x90.
                t = bppListBpp(chatService, alist, !isFirst);
            }
        }
        return t;
    }
}
