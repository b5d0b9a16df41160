// Stand-in for the watch's BLE module and eUICC, not the device (see the class comment).
package esim;

import static esim.SmdpServer.filler;
import static esim.SmdpServer.tlv;
import static esim.SmdpServer.value;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothStatusCodes;
import android.bluetooth.IBluetoothGatt;

import com.vellenia.lpa.ble.Ble;
import com.vellenia.lpa.tlv.Tlv;
import com.vellenia.lpa.tlv.TlvUtils;
import com.vellenia.lpa.utils.ByteUtils;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the watch (its BLE module and its eUICC), not the device. It is the peer of the
 * phone's GATT server in com.vellenia.lpa.ble.Ble: it takes the packets the phone notifies
 * ([index][length | 0x80 if more][up to 18 bytes]), answers each whole message by writing packets
 * of the same form through the server's callback, and so Ble.transmit gets its reply.
 * Under Robolectric that GATT server has no Bluetooth stack behind it (its notifications fail), so
 * attach() gives it one: a proxy IBluetoothGatt that hands every notification to this watch,
 * set by reflection into Ble's server (SDK 35 fields mService and mServerIf). Ble is not changed.
 * Answers: "imei", "imsi", "model" in ASCII; the progress texts ("start", "status_N", "success",
 * "fail") with 9000; encrypted ES10 STORE DATA blocks ("128,226,P1,P2,Lc,data", P1 bit 8 on the
 * last block) as the eUICC: GetEuiccData (EID), GetEuiccChallenge, GetEuiccInfo1,
 * AuthenticateServer, PrepareDownload, the Bound Profile Package segments, GetProfilesInfo,
 * RetrieveNotificationsList and RemoveNotificationFromList. A downloaded profile is installed
 * disabled and its installation result kept as a pending notification, as an eUICC does.
 * No cryptography: signatures and keys are filler.
 */
public class Watch {
    private static final UUID SERVICE = UUID.fromString("000038c2-0000-1000-8000-00805f9b34fb");
    private static final UUID WRITE = UUID.fromString("000038e2-0000-1000-8000-00805f9b34fb");
    private static final String OK = "9000";
    private static final String CI_PKID = "C1".repeat(20);
    /** The 3DES key the module shares with the library's EncryptUtils. */
    private static final SecretKeySpec KEY =
            new SecretKeySpec("vellenia-lpa-ble-key-24b".getBytes(StandardCharsets.US_ASCII), "DESede");

    private final String imei;
    private final String imsi;
    private final String model;
    private final String eid;
    private final BluetoothDevice device =
            BluetoothAdapter.getDefaultAdapter().getRemoteDevice("5A:7C:00:00:00:01");
    /** Printed ICCID of each profile, true when enabled. */
    private final Map<String, Boolean> profiles = new LinkedHashMap<>();
    /** Pending notifications by sequence number. */
    private final Map<String, String> notifications = new LinkedHashMap<>();
    private final ByteArrayOutputStream message = new ByteArrayOutputStream();
    private final StringBuilder blocks = new StringBuilder();
    private final SecureRandom random = new SecureRandom();
    private int sequence;

    private BluetoothGattServer server;
    private BluetoothGattServerCallback callback;
    // the download under way
    private String challenge;
    private String transactionId;
    private String smdpAddress;
    private String iccid;
    private int profileBytesLeft;

    // The tests play the watch through this.
    /** iccid is its one profile, enabled, whose IMSI is imsi. eid is 32 hex digits. */
    public Watch(String imei, String imsi, String model, String eid, String iccid) {
        this.imei = imei;
        this.imsi = imsi;
        this.model = model;
        this.eid = eid;
        profiles.put(iccid, true);
    }

    // The tests play the watch through this.
    /** The watch as the phone sees it, e.g. to list it as connected. */
    public BluetoothDevice device() {
        return device;
    }

    // The tests play the watch through this.
    /** As if its first profile had come from smdpAddress and the install were not yet reported. */
    public void addInstallNotification(String smdpAddress) {
        this.smdpAddress = smdpAddress;
        transactionId = random(16);
        iccid = bcd(profiles.keySet().iterator().next());
        install();
    }

    // The tests play the watch through this.
    /**
     * Connects to the phone once ble.initGATTServer(imei) has its GATT server (after the
     * advertising started).
     */
    public void attach(Ble ble) throws ReflectiveOperationException {
        server = (BluetoothGattServer) field(Ble.class, "bluetoothGattServer").get(ble);
        if (server == null) {
            throw new IllegalStateException("no GATT server: call initGATTServer and let its advertising start");
        }
        callback = (BluetoothGattServerCallback) field(Ble.class, "bluetoothGattServerCallback").get(ble);
        Object stack = Proxy.newProxyInstance(IBluetoothGatt.class.getClassLoader(),
                new Class<?>[]{IBluetoothGatt.class}, (proxy, method, args) -> {
                    if (method.getName().equals("sendNotification")) {
                        receive(((byte[]) args[4]).clone());
                        return BluetoothStatusCodes.SUCCESS;
                    }
                    Class<?> type = method.getReturnType();
                    return type == int.class ? 0 : type == boolean.class ? false : null;
                });
        field(BluetoothGattServer.class, "mService").set(server, stack);
        field(BluetoothGattServer.class, "mServerIf").setInt(server, 1);
        callback.onConnectionStateChange(device, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
    }

    private static Field field(Class<?> owner, String name) throws NoSuchFieldException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private void receive(byte[] packet) {
        int header = packet[1] & 0xFF;
        message.write(packet, 2, header & 0x7F);
        if ((header & 0x80) != 0) {
            return;
        }
        byte[] whole = message.toByteArray();
        message.reset();
        byte[] reply = ByteUtils.hexStringToBytes(answer(whole));
        for (int i = 0; i < reply.length; i += 18) {
            int n = Math.min(18, reply.length - i);
            byte[] out = new byte[n + 2];
            out[0] = packet[0];
            out[1] = (byte) (i + n < reply.length ? n | 0x80 : n);
            System.arraycopy(reply, i, out, 2, n);
            callback.onCharacteristicWriteRequest(device, 0,
                    server.getService(SERVICE).getCharacteristic(WRITE), false, true, 0, out);
        }
    }

    private String answer(byte[] request) {
        String text = new String(request, StandardCharsets.US_ASCII);
        switch (text) {
            case "imei":
                return ByteUtils.stringToAscii(imei);
            case "imsi":
                return ByteUtils.stringToAscii(imsi);
            case "model":
                return ByteUtils.stringToAscii(model);
            case "start":
            case "success":
            case "fail":
                return OK;
        }
        if (text.startsWith("status_")) {
            return OK;
        }
        byte[] plain;
        try {
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, KEY);
            plain = cipher.doFinal(request);
        } catch (Exception e) {
            return "6E00";
        }
        String[] fields = new String(plain, StandardCharsets.US_ASCII).split(",");
        blocks.append(fields.length > 5 ? fields[5].toUpperCase() : "");
        if ((Integer.parseInt(fields[2]) & 0x80) == 0) {
            return OK;
        }
        String command = blocks.toString();
        blocks.setLength(0);
        return es10(command);
    }

    private String es10(String command) {
        if (command.startsWith("BF3E")) {
            return tlv("BF3E", tlv("5A", eid)) + OK;
        } else if (command.startsWith("BF2E")) {
            challenge = random(16);
            return tlv("BF2E", tlv("80", challenge)) + OK;
        } else if (command.startsWith("BF20")) {
            return tlv("BF20", tlv("82", "020200") + tlv("A9", tlv("04", CI_PKID)) + tlv("AA", tlv("04", CI_PKID))) + OK;
        } else if (command.startsWith("BF38")) {
            return authenticateServer(value(command, "BF38")) + OK;
        } else if (command.startsWith("BF21")) {
            return prepareDownload(value(command, "BF21")) + OK;
        } else if (command.startsWith("88")) {
            // storeMetadata names the profile being loaded
            iccid = value(value(value(command, "88"), "BF25"), "5A");
            return OK;
        } else if (command.startsWith("A3")) {
            profileBytesLeft = length(command);
            return OK;
        } else if (command.startsWith("86")) {
            profileBytesLeft -= command.length() / 2;
            return profileBytesLeft > 0 ? OK : install();
        } else if (command.startsWith("BF36") || command.startsWith("A0") || command.startsWith("A1")
                || command.startsWith("A2")) {
            // secure channel, ISD-P configuration, metadata header, session keys
            return OK;
        } else if (command.startsWith("BF2D")) {
            StringBuilder infos = new StringBuilder();
            for (Map.Entry<String, Boolean> profile : profiles.entrySet()) {
                infos.append(tlv("E3", tlv("5A", bcd(profile.getKey())) + tlv("9F70", profile.getValue() ? "01" : "00")));
            }
            return tlv("BF2D", tlv("A0", infos.toString())) + OK;
        } else if (command.startsWith("BF2B")) {
            return tlv("BF2B", tlv("A0", String.join("", notifications.values()))) + OK;
        } else if (command.startsWith("BF30")) {
            boolean removed = notifications.remove(value(value(command, "BF30"), "80")) != null;
            return tlv("BF30", tlv("80", removed ? "00" : "01")) + OK;
        }
        return "6A88";
    }

    /** serverSigned1, serverSignature1, euiccCiPKIdToBeUsed, serverCertificate, ctxParams1. */
    private String authenticateServer(String request) {
        List<Tlv> parts = TlvUtils.builderTlvList(request);
        String signed1 = parts.get(0).getValue();
        String id = value(signed1, "80");
        if (!value(signed1, "81").equals(challenge)) {
            return tlv("BF38", tlv("A1", tlv("80", id) + tlv("02", "06"))); // euiccChallengeMismatch
        }
        transactionId = id;
        smdpAddress = new String(ByteUtils.hexStringToBytes(value(signed1, "83")), StandardCharsets.UTF_8);
        String euiccSigned1 = tlv("30", tlv("80", id) + tlv("83", value(signed1, "83")) + tlv("84", value(signed1, "84"))
                + tlv("BF22", tlv("82", "020200")) + tlv("A0", value(request, "A0")));
        return tlv("BF38", tlv("A0", euiccSigned1 + tlv("5F37", filler(64)) + tlv("30", "") + tlv("30", "")));
    }

    /** smdpSigned2, smdpSignature2, the optional hashCc (04), smdpCertificate. */
    private String prepareDownload(String request) {
        String id = value(TlvUtils.builderTlvList(request).get(0).getValue(), "80");
        if (!id.equals(transactionId)) {
            return tlv("BF21", tlv("A1", tlv("80", id) + tlv("02", "05"))); // invalidTransactionId
        }
        Tlv hashCc = TlvUtils.getTlv("04", request);
        String euiccSigned2 = tlv("30", tlv("80", id) + tlv("5F49", "04" + filler(64))
                + (hashCc == null ? "" : tlv("04", hashCc.getValue())));
        return tlv("BF21", tlv("A0", euiccSigned2 + tlv("5F37", filler(64))));
    }

    /**
     * Keeps the profile (disabled if new) and its ProfileInstallationResult as a pending
     * notification; returns that result.
     */
    private String install() {
        String successResult = tlv("A0", tlv("4F", "A0000005591010FFFFFFFF8900001100") + tlv("04", ""));
        profiles.putIfAbsent(printed(iccid), false);
        String seq = ByteUtils.bytesToHexString(ByteUtils.integerToBytes(++sequence));
        String metadata = tlv("BF2F", tlv("80", seq) + tlv("81", "0780")
                + tlv("0C", ByteUtils.stringToAscii(smdpAddress)) + tlv("5A", iccid));
        String result = tlv("BF37", tlv("BF27", tlv("80", transactionId) + metadata + tlv("A2", successResult))
                + tlv("5F37", filler(64)));
        notifications.put(seq, result);
        return result + OK;
    }

    /** Declared length of a TLV whose header alone was sent. */
    private static int length(String header) {
        int lengthAt = header.startsWith("BF") ? 4 : 2;
        int first = Integer.parseInt(header.substring(lengthAt, lengthAt + 2), 16);
        return first < 0x80 ? first : Integer.parseInt(header.substring(lengthAt + 2, lengthAt + 2 + (first & 0x7F) * 2), 16);
    }

    private String random(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return ByteUtils.bytesToHexString(b);
    }

    /** Printed ICCID to its stored form: nibbles swapped, F padded. */
    static String bcd(String printed) {
        String digits = printed.length() % 2 == 0 ? printed : printed + "F";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits.length(); i += 2) {
            sb.append(digits.charAt(i + 1)).append(digits.charAt(i));
        }
        return sb.toString();
    }

    static String printed(String bcd) {
        return bcd(bcd).replace("F", "");
    }
}
