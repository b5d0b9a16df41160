package com.belnoria.xiaoxinhuan.Model;

import com.belnoria.xiaoxinhuan.util.Constant;

/**
 * Request body for one geofence. Item is created up front, and MapType is copied from
 * Constant.MapType when the object is built.
 */
public class GeofenceRequestModel {
	public GeoFenceModel Item;
	public String MapType = Constant.MapType;
	public String Token = "";
	public GeofenceRequestModel() {
		Item = new GeoFenceModel();
	}
}
