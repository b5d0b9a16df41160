package com.belnoria.xiaoxinhuan.util;

import android.content.Context;

/**
 * Unit conversion for sizes set in code.
 */
public class DisplayUtil {

    /** dp to whole pixels for the screen's density, rounded. */
    public static int dp2Px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
