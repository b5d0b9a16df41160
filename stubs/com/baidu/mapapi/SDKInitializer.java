// Stand-in for com.baidu.mapapi.SDKInitializer (Baidu Map SDK), written for this app: no native map engine here.
package com.baidu.mapapi;

import android.content.Context;

/** There is no engine, key or network to set up, so initialising does nothing. */
public class SDKInitializer {
    public static void initialize(Context ctx) {
    }
}
