// Stand-in for com.baidu.mapapi.map.BitmapDescriptor (Baidu Map SDK), written for this app.
package com.baidu.mapapi.map;

/** A marker image; nothing is drawn, so its source is not kept. */
public class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
