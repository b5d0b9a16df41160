// Stand-in for com.baidu.mapapi.map.BitmapDescriptor (Baidu Map SDK), written for this app.
package com.baidu.mapapi.map;

import android.view.View;

/** A marker image, kept as its source: a drawable resource or a view. */
public class BitmapDescriptor {
    private final int resourceId;
    private final View view;

    BitmapDescriptor(int resourceId, View view) {
        this.resourceId = resourceId;
        this.view = view;
    }

    /** The drawable resource it was made from, or 0. */
    public int getResourceId() {
        return resourceId;
    }

    /** The view it was made from, or null. */
    public View getView() {
        return view;
    }
}
