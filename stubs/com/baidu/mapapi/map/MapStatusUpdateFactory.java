// Stand-in for com.baidu.mapapi.map.MapStatusUpdateFactory (Baidu Map SDK), written for this app.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** Makes the status updates that BaiduMap.animateMapStatus applies. */
public class MapStatusUpdateFactory {
    public static MapStatusUpdate zoomTo(float zoom) {
        return new MapStatusUpdate(null, zoom);
    }

    public static MapStatusUpdate newLatLng(LatLng latLng) {
        return new MapStatusUpdate(latLng, Float.NaN);
    }
}
