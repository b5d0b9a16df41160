// Stand-in for com.baidu.mapapi.search.geocode.GeoCodeResult (Baidu Map SDK), written for this app.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/** Result of an address-to-point search; this stand-in never makes one. */
public class GeoCodeResult extends SearchResult {
}
