// Stand-in for com.blankj.utilcode.util.Utils (AndroidUtilCode), written for this app.
package com.blankj.utilcode.util;

import android.app.Application;

/** Holds the Application that the other utilcode stand-ins work with. */
public final class Utils {
    private static Application app;

    public static void init(Application application) {
        app = application;
    }

    static Application getApp() {
        return app;
    }
}
