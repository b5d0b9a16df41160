// Stand-in for com.google.android.gms.maps.model.CircleOptions (Google Maps Android API), written for this app.
package com.google.android.gms.maps.model;

/** Centre, radius in metres and colours of a circle to add; nothing is drawn, so they are not kept. */
public final class CircleOptions {
    public CircleOptions center(LatLng center) {
        return this;
    }

    public CircleOptions radius(double radius) {
        return this;
    }

    public CircleOptions fillColor(int color) {
        return this;
    }

    public CircleOptions strokeColor(int color) {
        return this;
    }

    public CircleOptions strokeWidth(float width) {
        return this;
    }
}
