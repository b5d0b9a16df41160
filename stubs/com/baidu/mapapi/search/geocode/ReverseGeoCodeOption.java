// Stand-in for com.baidu.mapapi.search.geocode.ReverseGeoCodeOption (Baidu Map SDK), written for this app.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

/** The point whose address is wanted. */
public class ReverseGeoCodeOption {
    LatLng location;

    public ReverseGeoCodeOption location(LatLng location) {
        this.location = location;
        return this;
    }
}
