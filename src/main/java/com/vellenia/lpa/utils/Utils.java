package com.vellenia.lpa.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {

    /**
     * SHA-256 as uppercase hex, of the text's UTF-8 bytes when isText, else of the bytes the hex
     * text stands for (the confirmation-code hash is SHA-256(SHA-256(code) | transactionId)).
     */
    public static String mySha256(String input, boolean isText) {
        byte[] data = isText ? input.getBytes(StandardCharsets.UTF_8) : ByteUtils.hexStringToBytes(input);
        try {
            return ByteUtils.bytesToHexString(MessageDigest.getInstance("SHA-256").digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
