// Stand-in for com.google.android.gms.maps.model.Marker (Google Maps Android API), written for this app.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

/** A marker on a map, keeping its options; its info window comes from the map's InfoWindowAdapter. */
public final class Marker {
    private final GoogleMap map;
    private final String title;
    private LatLng position;
    private boolean infoWindowShown;

    /** Made by GoogleMap.addMarker. */
    public Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        this.position = options.position;
        this.title = options.title;
    }

    // The tests read where the map shows the marker through this.
    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    /** Asks the map's adapter for the window's view, as the map does each time it opens one. */
    public void showInfoWindow() {
        map.infoWindowFor(this);
        infoWindowShown = true;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
