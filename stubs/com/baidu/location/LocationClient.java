// Stand-in for com.baidu.location.LocationClient (Baidu Location SDK), written for this app: no positioning here.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Locates the phone at a fixed stand-in position, which setStandInPosition changes. start() delivers
 * one fix to the registered listeners on the main thread; stop() drops a fix not yet delivered.
 */
public class LocationClient {
    private static double standInLatitude = 22.543096;
    private static double standInLongitude = 114.057865;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private final Runnable deliver = this::deliver;
    private LocationClientOption option = new LocationClientOption();

    public LocationClient(Context context) {
    }

    /** Sets where every client locates the phone from now on; the tests play the phone's position through it. */
    public static void setStandInPosition(double latitude, double longitude) {
        standInLatitude = latitude;
        standInLongitude = longitude;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    // Kotlin callers set this as a property, which needs the getter.
    public LocationClientOption getLocOption() {
        return option;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        handler.post(deliver);
    }

    public void stop() {
        handler.removeCallbacks(deliver);
    }

    private void deliver() {
        BDLocation location = new BDLocation(standInLatitude, standInLongitude);
        for (BDAbstractLocationListener l : new ArrayList<>(listeners)) l.onReceiveLocation(location);
    }
}
