// Stand-in for com.blankj.utilcode.util.LogUtils (AndroidUtilCode), written for this app.
package com.blankj.utilcode.util;

import android.util.Log;

/** Logs its arguments, joined by spaces, through android.util.Log under the global tag. */
public final class LogUtils {
    private static final Config CONFIG = new Config();

    public static Config getConfig() {
        return CONFIG;
    }

    public static void i(Object... contents) {
        Log.i(CONFIG.globalTag, join(contents));
    }

    public static void d(Object... contents) {
        Log.d(CONFIG.globalTag, join(contents));
    }

    public static void e(Object... contents) {
        Log.e(CONFIG.globalTag, join(contents));
    }

    /**
     * Arrays print their identity here, but AndroidUtilCode's LogUtils prints array contents,
     * inside a border by default.
     */
    private static String join(Object[] contents) {
        StringBuilder sb = new StringBuilder();
        for (Object o : contents) {
            if (sb.length() > 0) sb.append(' ');
            sb.append(o);
        }
        return sb.toString();
    }

    public static final class Config {
        private String globalTag = "LogUtils";

        public Config setGlobalTag(String tag) {
            globalTag = tag;
            return this;
        }
    }
}
