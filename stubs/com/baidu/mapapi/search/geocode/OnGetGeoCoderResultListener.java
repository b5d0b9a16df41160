// Stand-in for com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener (Baidu Map SDK), written for this app.
package com.baidu.mapapi.search.geocode;

/** Receives geocoding results. */
public interface OnGetGeoCoderResultListener {
    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
