package com.belnoria.xiaoxinhuan.Model;

/**
 * Request body for the device list. The ids start at -1 and the strings start empty.
 */
public class DeviceListRequestModel {
	public int UserId = -1;
	public int GroupId = -1;
	public String MapType = "";
	public String LastTime = "";
	public String Token = "";
	public DeviceListRequestModel() {
		
	}
}
