package com.belnoria.xiaoxinhuan.Model;

/**
 * Brief device record. It has no initializers, so the strings start null and DeviceId starts at 0.
 */
public class DeviceInfoModel {
	public String LoginName;
	public int DeviceId;
	public String DeviceName;
	public String Timezone;
	public DeviceInfoModel() {
		
	}
}
