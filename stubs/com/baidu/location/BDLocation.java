// Stand-in for com.baidu.location.BDLocation (Baidu Location SDK), written for this app.
package com.baidu.location;

/** A location fix: a position, with no accuracy radius or direction (no positioning here). */
public class BDLocation {
    private double latitude;
    private double longitude;

    public BDLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return 0;
    }

    public float getDirection() {
        return 0;
    }
}
