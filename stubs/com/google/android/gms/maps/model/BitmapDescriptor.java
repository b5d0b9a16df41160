// Stand-in for com.google.android.gms.maps.model.BitmapDescriptor (Google Maps Android API), written for this app.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/** A marker image, kept as its source: a drawable resource or a bitmap. */
public final class BitmapDescriptor {
    private final int resourceId;
    private final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }

    /** The drawable resource it was made from, or 0. */
    public int getResourceId() {
        return resourceId;
    }

    /** The bitmap it was made from, or null. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
