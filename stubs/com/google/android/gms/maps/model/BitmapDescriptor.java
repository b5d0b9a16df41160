// Stand-in for com.google.android.gms.maps.model.BitmapDescriptor (Google Maps Android API), written for this app.
package com.google.android.gms.maps.model;

/** A marker image; nothing is drawn, so its source is not kept. */
public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
