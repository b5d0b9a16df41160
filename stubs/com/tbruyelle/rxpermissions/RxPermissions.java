// Stand-in for com.tbruyelle.rxpermissions.RxPermissions (RxPermissions 0.9.x, RxJava 1), written for this app.
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/** Checks runtime permissions when subscribed and asks the Activity for the ones still missing. */
public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private static final int REQUEST_CODE = 42;
    private final Activity activity;
    private boolean logging;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public void setLogging(boolean logging) {
        this.logging = logging;
    }

    /** Emits true when every permission is granted; otherwise requests the missing ones and emits false. */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.fromCallable(() -> {
            List<String> missing = new ArrayList<>();
            for (String p : permissions) {
                if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(p);
                }
            }
            if (logging) Log.d(TAG, "missing permissions: " + missing);
            if (missing.isEmpty()) return true;
            activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
            return false;
        });
    }
}
