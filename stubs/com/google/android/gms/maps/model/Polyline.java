// Stand-in for com.google.android.gms.maps.model.Polyline (Google Maps Android API), written for this app.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/** A line on a map, keeping its points. */
public final class Polyline {
    private final List<LatLng> points;

    /** Made by GoogleMap.addPolyline. */
    public Polyline(PolylineOptions options) {
        points = new ArrayList<>(options.points);
    }

    // The tests read the line the map shows through this.
    public List<LatLng> getPoints() {
        return points;
    }
}
