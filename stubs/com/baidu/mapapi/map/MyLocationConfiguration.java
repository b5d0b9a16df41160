// Stand-in for com.baidu.mapapi.map.MyLocationConfiguration (Baidu Map SDK), written for this app.
package com.baidu.mapapi.map;

/** How the phone's location layer is drawn; nothing is drawn here, so it is not kept. */
public class MyLocationConfiguration {
    public enum LocationMode { FOLLOWING }

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
    }
}
