package com.belnoria.xiaoxinhuan.Model;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper for a geofence list. Items starts as an empty ArrayList.
 */
public class GeofenceListReturnModel {
	public List<GeoFenceModel> Items;
	public GeofenceListReturnModel() {
		Items = new ArrayList<GeoFenceModel>();
	}
}
