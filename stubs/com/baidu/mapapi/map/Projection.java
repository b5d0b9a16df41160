// Stand-in for com.baidu.mapapi.map.Projection (Baidu Map SDK), written for this app.
package com.baidu.mapapi.map;

/** Scale of the map at its zoom level: 2^(18 - zoom) metres to a pixel at the equator. */
public class Projection {
    private final float zoom;

    Projection(float zoom) {
        this.zoom = zoom;
    }

    public float metersToEquatorPixels(float meters) {
        return (float) (meters / Math.pow(2, 18 - zoom));
    }
}
