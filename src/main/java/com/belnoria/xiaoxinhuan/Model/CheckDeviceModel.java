package com.belnoria.xiaoxinhuan.Model;

/**
 * Request body that checks a device serial number for a user.
 */
public class CheckDeviceModel {
	public String SerialNumber = "";
	public int UserId = -1;
	public String Token = "";
	public CheckDeviceModel() {
	}
}
