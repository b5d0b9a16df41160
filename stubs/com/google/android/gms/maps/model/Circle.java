// Stand-in for com.google.android.gms.maps.model.Circle (Google Maps Android API), written for this app.
package com.google.android.gms.maps.model;

/** A circle on a map, keeping its options. */
public final class Circle {
    private final LatLng center;
    private final double radius;
    private final int fillColor;

    /** Made by GoogleMap.addCircle. */
    public Circle(CircleOptions options) {
        center = options.center;
        radius = options.radius;
        fillColor = options.fillColor;
    }

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }

    public int getFillColor() {
        return fillColor;
    }
}
