// Stand-in for com.baidu.mapapi.map.MapPoi (Baidu Map SDK), written for this app: no points of interest here.
package com.baidu.mapapi.map;

/** A point of interest tapped on the map. */
public class MapPoi {
}
