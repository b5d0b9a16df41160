// Stand-in for com.baidu.mapapi.SDKInitializer (Baidu Map SDK), written for this app: no native map engine here.
package com.baidu.mapapi;

import android.content.Context;

/** Records that the map SDK was initialised; there is no engine, key or network to set up. */
public class SDKInitializer {
    private static Context context;

    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext();
    }
}
