// Stand-in for com.blankj.utilcode.util.EncodeUtils (AndroidUtilCode), written for this app.
package com.blankj.utilcode.util;

import android.util.Base64;

public final class EncodeUtils {
    /** Base64 without line breaks; "" for null or empty input. */
    public static String base64Encode2String(byte[] input) {
        if (input == null || input.length == 0) return "";
        return Base64.encodeToString(input, Base64.NO_WRAP);
    }
}
