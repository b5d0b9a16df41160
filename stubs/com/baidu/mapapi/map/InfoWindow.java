// Stand-in for com.baidu.mapapi.map.InfoWindow (Baidu Map SDK), written for this app.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

/** A view shown above a point of the map; BaiduMap shows it in the middle of the map view. */
public class InfoWindow {
    private final View view;

    public InfoWindow(View view, LatLng position, int yOffset) {
        this.view = view;
    }

    public View getView() {
        return view;
    }
}
