package com.belnoria.xiaoxinhuan.Model;

/**
 * Request body for a device's geofence list. It relies on the default constructor.
 */
public class GeofenceListRequestModel {
	public int DeviceId = -1;
	public String MapType = "";
	public String Token = "";
}
