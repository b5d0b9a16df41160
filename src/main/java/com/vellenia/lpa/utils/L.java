package com.vellenia.lpa.utils;

import android.util.Log;

/**
 * Debug log of the library. Messages without a tag go under "LPA".
 */
public class L {
    private static final String TAG = "LPA";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static String getExceptionDetail(Throwable e) {
        return ByteUtils.getExceptionDetail(e);
    }
}
