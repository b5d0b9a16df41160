// Stand-in for com.baidu.mapapi.map.BitmapDescriptorFactory (Baidu Map SDK), written for this app.
package com.baidu.mapapi.map;

import android.view.View;

/** Makes marker images. */
public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }

    public static BitmapDescriptor fromView(View view) {
        return new BitmapDescriptor();
    }
}
