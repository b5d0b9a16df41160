/*
 * Holds the app's push-message permission name as a string constant.
 */
package com.belnoria.xiaoxinhuan;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.belnoria.xiaoxinhuan.permission.JPUSH_MESSAGE";
    }
}
