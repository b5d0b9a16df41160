// Stand-in for com.baidu.mapapi.map.PolylineOptions (Baidu Map SDK), written for this app.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/** Points of a line to add; nothing is drawn, so width and colour are not kept. */
public class PolylineOptions extends OverlayOptions {
    private List<LatLng> points = new ArrayList<>();

    public PolylineOptions width(int width) {
        return this;
    }

    public PolylineOptions color(int color) {
        return this;
    }

    public PolylineOptions points(List<LatLng> points) {
        this.points = new ArrayList<>(points);
        return this;
    }

    @Override
    Overlay create() {
        return new Polyline(points);
    }
}
