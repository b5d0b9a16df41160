// Stand-in for com.blankj.utilcode.util.SPUtils (AndroidUtilCode), written for this app.
package com.blankj.utilcode.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The default preferences file "spUtils" of the Application given to Utils.init. */
public final class SPUtils {
    private final SharedPreferences sp;

    private SPUtils(SharedPreferences sp) {
        this.sp = sp;
    }

    public static SPUtils getInstance() {
        return new SPUtils(Utils.getApp().getSharedPreferences("spUtils", Context.MODE_PRIVATE));
    }

    public String getString(String key) {
        return sp.getString(key, "");
    }

    public void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }
}
