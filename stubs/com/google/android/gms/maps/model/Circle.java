// Stand-in for com.google.android.gms.maps.model.Circle (Google Maps Android API), written for this app.
package com.google.android.gms.maps.model;

/** A circle on a map; nothing is drawn, so its options are not kept. */
public final class Circle {
    /** Made by GoogleMap.addCircle. */
    public Circle() {
    }
}
