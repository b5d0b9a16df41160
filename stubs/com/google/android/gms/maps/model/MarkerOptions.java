// Stand-in for com.google.android.gms.maps.model.MarkerOptions (Google Maps Android API), written for this app.
package com.google.android.gms.maps.model;

/** Position and title of a marker to add; nothing is drawn, so image and anchor are not kept. */
public final class MarkerOptions {
    LatLng position;
    String title;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        return this;
    }
}
