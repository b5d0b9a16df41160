// Stand-in for com.baidu.mapapi.map.Overlay (Baidu Map SDK), written for this app.
package com.baidu.mapapi.map;

/** Something drawn on the map. */
public abstract class Overlay {
}
