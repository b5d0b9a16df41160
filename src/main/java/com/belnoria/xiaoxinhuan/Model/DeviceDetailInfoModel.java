/*
 * Device details kept as public fields, with getters and setters for only some of them. Callers
 * may read and write the fields directly or through the accessors, and the setters store values
 * without any checks.
 */
package com.belnoria.xiaoxinhuan.Model;

public class DeviceDetailInfoModel {

	/**
	 * The int fields differ in their defaults: deviceID and deviceSpeedLimit start at 0, groupid
	 * at -1 and iconid at 1.
	 */
	public int deviceID;
	public String deviceName="";
	public String deviceImei = "";
	public String deviceExpireDate = "";
	public String deviceCarNo = "";
	public String deviceModel = "";
	public String deviceSIM = "";
	/**
	 * deviceSpeedLimit, groupid, groupname, icon and iconid have no accessors, so code reaches
	 * them only through the public fields.
	 */
	public int deviceSpeedLimit;
	public String deviceContact = "";
	public String deviceContactPhone = "";
	public int groupid = -1;
	public String groupname = "";
	public String icon = "";
	public int iconid = 1;
	
	public DeviceDetailInfoModel(){
		
	}
	
	/**
	 * The accessors below read and write the same public fields, so a value changed directly on a
	 * field shows up through the getter.
	 */
	public int getDeviceID() {
		return deviceID;
	}

	public void setDeviceID(int deviceID) {
		this.deviceID = deviceID;
	}

	public String getDeviceName() {
		return deviceName;
	}
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
	public String getDeviceImei() {
		return deviceImei;
	}
	public void setDeviceImei(String deviceImei) {
		this.deviceImei = deviceImei;
	}
	public String getDeviceExpireDate() {
		return deviceExpireDate;
	}
	public void setDeviceExpireDate(String deviceExpireDate) {
		this.deviceExpireDate = deviceExpireDate;
	}
	public String getDeviceCarNo() {
		return deviceCarNo;
	}
	public void setDeviceCarNo(String deviceCarNo) {
		this.deviceCarNo = deviceCarNo;
	}
	public String getDeviceModel() {
		return deviceModel;
	}
	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}
	public String getDeviceSIM() {
		return deviceSIM;
	}
	public void setDeviceSIM(String deviceSIM) {
		this.deviceSIM = deviceSIM;
	}

	public String getDeviceContact() {
		return deviceContact;
	}

	public void setDeviceContact(String deviceContact) {
		this.deviceContact = deviceContact;
	}

	public String getDeviceContactPhone() {
		return deviceContactPhone;
	}

	public void setDeviceContactPhone(String deviceContactPhone) {
		this.deviceContactPhone = deviceContactPhone;
	}
}
