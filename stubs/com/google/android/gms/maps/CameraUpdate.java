// Stand-in for com.google.android.gms.maps.CameraUpdate (Google Maps Android API), written for this app.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/** A camera change: a new target (null keeps it) and a new zoom, or NaN and a step added to the zoom. */
public class CameraUpdate {
    final LatLng target;
    final float zoom;
    final float zoomBy;

    CameraUpdate(LatLng target, float zoom, float zoomBy) {
        this.target = target;
        this.zoom = zoom;
        this.zoomBy = zoomBy;
    }
}
