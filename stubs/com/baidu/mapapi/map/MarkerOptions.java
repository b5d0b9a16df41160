// Stand-in for com.baidu.mapapi.map.MarkerOptions (Baidu Map SDK), written for this app.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** Position and z-index of a marker to add; nothing is drawn, so the image is not kept. */
public class MarkerOptions extends OverlayOptions {
    private LatLng position;
    private int zIndex;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public MarkerOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    @Override
    Overlay create() {
        return new Marker(position, zIndex);
    }
}
