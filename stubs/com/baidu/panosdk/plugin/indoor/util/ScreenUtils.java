// Stand-in for com.baidu.panosdk.plugin.indoor.util.ScreenUtils (Baidu panorama SDK), written for this app.
package com.baidu.panosdk.plugin.indoor.util;

import android.content.Context;

/** Screen size from the display metrics. */
public class ScreenUtils {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
