// Stand-in for com.baidu.mapapi.map.MyLocationConfiguration (Baidu Map SDK), written for this app.
package com.baidu.mapapi.map;

/** How the phone's location layer is drawn. */
public class MyLocationConfiguration {
    public enum LocationMode { NORMAL, FOLLOWING, COMPASS }

    public final LocationMode locationMode;
    public final boolean enableDirection;
    public final BitmapDescriptor customMarker;

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
        this.locationMode = mode;
        this.enableDirection = enableDirection;
        this.customMarker = customMarker;
    }
}
