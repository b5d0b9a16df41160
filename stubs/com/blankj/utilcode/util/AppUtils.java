// Stand-in for com.blankj.utilcode.util.AppUtils (AndroidUtilCode), written for this app.
package com.blankj.utilcode.util;

import android.content.pm.PackageManager;

public final class AppUtils {
    /** This app's versionName from the PackageManager, "" when it has none. */
    public static String getAppVersionName() {
        try {
            String name = Utils.getApp().getPackageManager()
                    .getPackageInfo(Utils.getApp().getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
