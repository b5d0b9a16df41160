// Stand-in for com.baidu.mapapi.navi.NaviParaOption (Baidu Map SDK), written for this app.
package com.baidu.mapapi.navi;

import com.baidu.mapapi.model.LatLng;

/** Start and end of a route to navigate. */
public class NaviParaOption {
    LatLng startPoint;
    String startName;
    LatLng endPoint;
    String endName;

    public NaviParaOption startPoint(LatLng point) {
        startPoint = point;
        return this;
    }

    public NaviParaOption startName(String name) {
        startName = name;
        return this;
    }

    public NaviParaOption endPoint(LatLng point) {
        endPoint = point;
        return this;
    }

    public NaviParaOption endName(String name) {
        endName = name;
        return this;
    }
}
