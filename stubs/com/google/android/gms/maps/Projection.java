// Stand-in for com.google.android.gms.maps.Projection (Google Maps Android API), written for this app: no map engine here.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/** Screen offsets from the camera target, at 256 pixels per world width at zoom 0 (no real projection). */
public class Projection {
    private final CameraPosition camera;

    Projection(CameraPosition camera) {
        this.camera = camera;
    }

    public Point toScreenLocation(LatLng location) {
        double scale = 256 * Math.pow(2, camera.zoom) / 360.0;
        return new Point((int) ((location.longitude - camera.target.longitude) * scale),
                (int) ((camera.target.latitude - location.latitude) * scale));
    }
}
