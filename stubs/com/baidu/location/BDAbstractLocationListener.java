// Stand-in for com.baidu.location.BDAbstractLocationListener (Baidu Location SDK), written for this app.
package com.baidu.location;

/** Receives location fixes from a LocationClient. */
public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
