// Stand-in for com.baidu.mapapi.map.Polyline (Baidu Map SDK), written for this app.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/** A line on the map, keeping its points. */
public class Polyline extends Overlay {
    private final List<LatLng> points;

    Polyline(List<LatLng> points) {
        this.points = points;
    }

    // The tests read the line the map shows through this.
    public List<LatLng> getPoints() {
        return points;
    }
}
