package com.belnoria.xiaoxinhuan.Model;

import java.io.Serializable;

/**
 * One geofence; passed to the edit screens as an Intent extra, so Serializable. A new fence has
 * parseable coordinates "0", radius 100 m, alarm type 1 (in; 2 out, 3 in and out) and is on.
 * StartTime/EndTime are "HH:mm:ss" when the device's fences have time windows.
 */
public class GeoFenceModel implements Serializable {
	public int GeofenceId = -1;
	public int DeviceId = -1;
	public String FenceName = "";
	public String Latitude = "0";
	public String Longitude = "0";
	public double Radius = 100;
	public int AlarmType = 1;
	public String StartTime = "";
	public String EndTime = "";
	public String Address = "";
	public boolean InUse = true;
	public String Token = "";
}
