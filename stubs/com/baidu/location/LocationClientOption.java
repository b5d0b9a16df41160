// Stand-in for com.baidu.location.LocationClientOption (Baidu Location SDK), written for this app.
package com.baidu.location;

/** Settings of a LocationClient; the stand-in position needs none of them. */
public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy }

    private LocationMode locationMode = LocationMode.Hight_Accuracy;
    private boolean openGps;

    // Kotlin callers set this as a property, which needs the getter.
    public LocationMode getLocationMode() {
        return locationMode;
    }

    public void setLocationMode(LocationMode mode) {
        locationMode = mode;
    }

    // Kotlin callers set this as a property, which needs the getter.
    public boolean isOpenGps() {
        return openGps;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
    }

    public void setIsNeedAddress(boolean needAddress) {
    }

    public void setNeedDeviceDirect(boolean needDeviceDirect) {
    }
}
