package com.vellenia.lpa.utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Byte and hex helpers of the library. The byte conversions are those of the app's Bluetooth
 * ByteUtils; here hex is written without spaces, because APDU and TLV code compares, cuts and
 * joins it.
 */
public class ByteUtils extends com.belnoria.xiaoxinhuan.activity.bluetooth.ByteUtils {

    /**
     * Uppercase hex, no spaces; null gives "".
     */
    public static String bytesToHexString(byte[] bytes) {
        return bytes == null ? "" : bytesToHexStringNoSpaces(bytes);
    }

    /**
     * BER-TLV length octets as hex: 5 gives "05", 200 gives "81C8", 300 gives "82012C".
     */
    public static String getLc(int length) {
        return bytesToHexString(toLengthOctets(length));
    }

    /**
     * The length itself as hex, in as few bytes as it needs: 300 gives "012C".
     */
    public static String getLen(int length) {
        return bytesToHexString(integerToBytes(length));
    }

    /**
     * Cuts text into pieces of at most size characters; "" gives an empty list.
     */
    public static ArrayList<String> getDivLines(String text, int size) {
        ArrayList<String> lines = new ArrayList<>();
        for (int i = 0; i < text.length(); i += size) {
            lines.add(text.substring(i, Math.min(text.length(), i + size)));
        }
        return lines;
    }

    /**
     * The hex of the text's ASCII bytes: "ab" gives "6162".
     */
    public static String stringToAscii(String text) {
        return bytesToHexString(text.getBytes(StandardCharsets.US_ASCII));
    }

    public static String getExceptionDetail(Throwable e) {
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
