package com.vellenia.lpa.utils;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;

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

    /**
     * Quits the calling thread's looper when the dialog is dismissed, so a thread that shows a
     * dialog and then runs Looper.loop() ends with it.
     */
    public static void quitLooperOnDismiss(Dialog dialog) {
        final Looper looper = Looper.myLooper();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (looper != null) {
                    looper.quit();
                }
            }
        });
    }
}
