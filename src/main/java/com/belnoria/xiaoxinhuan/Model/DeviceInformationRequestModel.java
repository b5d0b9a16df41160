package com.belnoria.xiaoxinhuan.Model;

/**
 * Request body for a device's profile. The ids start at -1 and Token starts empty.
 */
public class DeviceInformationRequestModel {
	public int DeviceId = -1;
	public int UserId = -1;
	public String Token= "";
	public DeviceInformationRequestModel() {
	}
}
