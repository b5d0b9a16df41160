/*
 * Static helpers that convert between byte arrays, hex text and integers, plus a length encoder.
 * Every multi-byte form here is big-endian, with the most significant byte first. The class keeps
 * no state, so the methods can be called in any order. integerToTwoBytesArray and toLengthOctets
 * both build on integerToBytes, which gives the shortest byte form of an int.
 */
package com.belnoria.xiaoxinhuan.activity.bluetooth;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class ByteUtils {

    private static final int DEFAULT_BYTES_PER_LINE = 32;
    private static final String NUMBERS = "0123456789ABCDEF";

    /**
     * Returns one input array itself, not a copy, when the other is null or empty, and returns
     * null when both are. Otherwise it returns a new array holding first, then second.
     */
    public static byte[] concatTwoByteArrays(byte[] first, byte[] second) {
        if (first == null || first.length == 0)
            return second;
        if (second == null || second.length == 0)
            return first;

        byte[] concatenatedArray = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, concatenatedArray, first.length, second.length);
        return concatenatedArray;
    }

    public static byte[] hexStringToBytes(String string) {
        if (string == null)
            return null;
        // Only plain spaces are stripped, and upper-casing lets lower-case digits match NUMBERS. A
        // digit's index in NUMBERS is its nibble value. Empty text, an odd digit count or any
        // character outside 0-9 and A-F gives null. Example: "0a 1B" becomes "0A1B", then {0x0A,
        // 0x1B}.
        String s = string.replaceAll(" ", "").toUpperCase();
        if (s.isEmpty() || (s.length() % 2) != 0)
            return null;
        byte[] buffer = new byte[s.length() / 2];
        for (int i = 0; i < s.length(); i += 2) {
            int n1 = NUMBERS.indexOf(s.charAt(i));
            if (n1 == -1)
                return null;
            int n2 = NUMBERS.indexOf(s.charAt(i + 1));
            if (n2 == -1)
                return null;
            buffer[i / 2] = (byte) ((n1 << 4) | n2);
        }
        return buffer;
    }

    public static int shortBytesToInteger(byte[] array) {
        // Reads the first two bytes as a signed big-endian short, so {0xFF, 0xFE} gives -2. The
        // array needs at least two bytes.
        ByteBuffer valBuffer = ByteBuffer.wrap(array, 0, 2);
        return (int) valBuffer.getShort();
    }

    public static byte[] integerToBytes(int value) {

        // The byte count is the hex digit count rounded up to whole pairs. 0x12C has 3 digits, so
        // it gives 2 bytes, {0x01, 0x2C}. Zero gives one byte, and any negative int gives four.
        int j = (Integer.toHexString(value).length() + 1) / 2;
        byte[] intBytes = new byte[j];
        for (int k = 0; k < j; k++) {
            intBytes[k] = (byte) ((value >>> (8 * (j - 1 - k))) & 0xFF);
        }
        return intBytes;
    }

    public static byte[] integerToTwoBytesArray(int value) {
        if (value > 0xFFFF)
            return null;
        byte[] tmp = integerToBytes(value);
        byte[] res = new byte[2];
        // Right-aligns the shorter array into two bytes, so 0x1C becomes {0x00, 0x1C}.
        System.arraycopy(tmp, 0, res, 2 - tmp.length, tmp.length);
        return res;
    }

    public static byte[] shortToBytes(short value) {
        byte[] array = new byte[2];
        array[1] = (byte) (value & 0xFF);
        array[0] = (byte) ((value & 0xFF00) >> 8);
        return array;
    }

    public static short bytesToShort(byte b1, byte b2) {
        short value = (short) (b1 << 8);
        // Masking b2 keeps its sign from spreading: 0x01 and 0xFF give 256 + 255 = 511.
        return (short)(value + (b2 & 0xFF));
    }

    /**
     * Each byte becomes two hex digits plus the separator, or plus a newline after every
     * bytesPerLine-th byte, and the last character is then dropped. With bytesPerLine 2 and {0xAA,
     * 0xBB, 0xCC} the result is "AA BB\nCC". bytesPerLine must be non-zero because it is a modulo
     * divisor.
     */
    public static String bytesToHexStringMultiline(byte[] bytes,
                                                   int bytesPerLine,
                                                   char separator) {
        if (bytes == null)
            return "";
        StringBuilder out = new StringBuilder();
        int byteCnt = 0;
        for (int i = 0; i < bytes.length; i++) {
            byteCnt++;
            if ((byteCnt % bytesPerLine) == 0)
                out.append(String.format("%02X\n", bytes[i]));
            else
                out.append(String.format("%02X%c", bytes[i], separator));
        }
        if (out.length() > 0)
            out.deleteCharAt(out.length() - 1);
        return out.toString();

    }

    public static String bytesToHexStringMultiline(byte[] bytes, int bytesPerLine) {
        return bytesToHexStringMultiline(bytes, bytesPerLine, ' ');
    }

    /**
     * byte[]转换为十六进制串，则换行符间隔为32
     */
    public static String bytesToHexStringMultiline(byte[] bytes) {
        return bytesToHexStringMultiline(bytes, DEFAULT_BYTES_PER_LINE, ' ');
    }

    /**
     * byte[]转换为十六进制串，间隔为空格，则每2字节间距有一个空格
     * 如bytes为：0x10,0x12,0x01,0x08
     * 则最后字符串 为："10 12 01 08 "
     */
    public static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // The mask keeps negative bytes to two digits, so -1 prints "FF" rather than eight
            // digits. The array must not be null.
            sb.append(String.format("%02X ", (int) (bytes[i] & 0xFF)));
        }
        return sb.toString();
    }

    /**
     * byte[]转换为十六进制串，没有空格
     */
    public static String bytesToHexStringNoSpaces(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            sb.append(String.format("%02X", (int) (bytes[i] & 0xFF)));
        }
        return sb.toString();
    }

    public static int byteToUINT(byte octet) {
        // A negative byte maps to its unsigned value, so -1 gives 256 - 1 = 255.
        if (octet < 0)
            return (256 + (int) octet);
        return (int) octet;
    }

    public static byte[] longToBytes(long x) {
        ByteBuffer buffer = ByteBuffer.allocate(8);
        buffer.putLong(x);
        return buffer.array();
    }

    /**
     * Uses the ASN.1 BER length style. A length below 128 is a single byte. A larger length gets a
     * first byte with the top bit set that holds the count of bytes that follow. Example: 300
     * gives raw {0x01, 0x2C}, so the result is {0x82, 0x01, 0x2C}.
     */
    public static byte[] toLengthOctets(int length) {
        byte[] lengthBytes;
        /* Short form */
        if (length < 128) {
             lengthBytes = new byte[1];
            /* Length */
            lengthBytes[0] = (byte) length;
        }
        else
        /* Long form */
        {
            byte[] lengthBytesRaw = integerToBytes(length);

            lengthBytes = new byte[lengthBytesRaw.length + 1];
            /* Copy length */
            System.arraycopy(lengthBytesRaw, 0, lengthBytes, 1,
                    lengthBytesRaw.length);
            /* Set continuation bit */
            lengthBytes[0] = (byte) (128 | lengthBytesRaw.length);
        }

        /* Return the octets */
        return lengthBytes;
    }

}
