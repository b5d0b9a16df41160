package com.belnoria.xiaoxinhuan.Model;

/**
 * Wrapper for a profile reply. Item is created up front, so it carries DeviceInformationModel's
 * defaults, including the current-time Birthday.
 */
public class DeviceInformationReturnModel {
	public DeviceInformationModel Item;
	public String Token = "";
	public DeviceInformationReturnModel() {
		Item = new DeviceInformationModel();
	}
}
