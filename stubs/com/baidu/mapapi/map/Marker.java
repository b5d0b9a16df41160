// Stand-in for com.baidu.mapapi.map.Marker (Baidu Map SDK), written for this app.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** A marker on the map, keeping its position and z-index. */
public class Marker extends Overlay {
    private final LatLng position;
    private int zIndex;

    Marker(LatLng position, int zIndex) {
        this.position = position;
        this.zIndex = zIndex;
    }

    // The tests read where the map shows the marker through this.
    public LatLng getPosition() {
        return position;
    }

    public int getZIndex() {
        return zIndex;
    }

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }
}
