// Stand-in for com.baidu.mapapi.map.BitmapDescriptorFactory (Baidu Map SDK), written for this app.
package com.baidu.mapapi.map;

import android.view.View;

/** Makes marker images that keep their source. */
public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId, null);
    }

    public static BitmapDescriptor fromView(View view) {
        return new BitmapDescriptor(0, view);
    }
}
