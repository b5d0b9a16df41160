// Stand-in for com.baidu.mapapi.map.OverlayOptions (Baidu Map SDK), written for this app.
package com.baidu.mapapi.map;

/** Options that BaiduMap.addOverlay turns into an overlay. */
public abstract class OverlayOptions {
    abstract Overlay create();
}
