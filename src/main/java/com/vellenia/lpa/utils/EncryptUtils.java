package com.vellenia.lpa.utils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption of the ES10 commands sent to the watch's BLE module: 3DES (ECB, PKCS5 padding) under
 * the key the module shares with the library. The module answers in the clear.
 */
public class EncryptUtils {
    private static final String ALGORITHM = "DESede/ECB/PKCS5Padding";
    private static final SecretKeySpec KEY =
            new SecretKeySpec("vellenia-lpa-ble-key-24b".getBytes(StandardCharsets.US_ASCII), "DESede");

    /**
     * Returns null if the cipher fails.
     */
    public static byte[] encryptMode(byte[] src) {
        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, KEY);
            return cipher.doFinal(src);
        } catch (Exception e) {
            L.d("EncryptUtils", L.getExceptionDetail(e));
            return null;
        }
    }
}
