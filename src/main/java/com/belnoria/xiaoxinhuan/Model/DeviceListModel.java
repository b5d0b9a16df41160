package com.belnoria.xiaoxinhuan.Model;

/**
 * One device entry in the device list. Most ids default to -1 and most strings to empty.
 */
public class DeviceListModel {
	public int Id=-1;
	public int UserGroupId =-1;
	public String SerialNumber = "";
	public String NickName = "";
	public String Name = "";
	public int Status = -1;
	public String Icon = "";
	public String Avatar= "";
	public String Latitude= "";
	public String Longitude= "";
	public String OLat= "";
	public String OLng= "";
	public String DeviceUtcTime= "";
	public String LastCommunication= "";
	public String Course= "";
	public String Type= "";
	public String TypeValue= "";
	public String Battery= "";
	public String Satellite= "";
	public int PositionType = -1;
	/**
	 * NewVoiceCount starts at 0 rather than -1.
	 */
	public int NewVoiceCount = 0;
	public String Signal= "";
	public String Functions= "";
	public String HomeFx= "";
	public String DeviceParams= "";
	public String Sim= "";
	public String MainPhone= "";
	public String SaleServiceName= "";
	public String SaleServiceInfo= "";
	public String SaleServicePhone= "";
	/**
	 * Among the booleans, IsMonitor defaults to true, while QuickListen, Wear and IsShared default
	 * to false.
	 */
	public boolean QuickListen = false;
	public FenceConfigModel FenceConfig;
	public boolean Wear;
	public HealthConfigModel HealthConfig;
	public boolean IsMonitor = true;
	public String Protocol = "";
	public boolean IsShared;
	public DeviceListModel() {
		// Both nested configs are created here, so they are not null on a new instance.
		// FenceConfig starts with Maximum 1 and IsNeedSwitch true.
		FenceConfig = new FenceConfigModel();
		HealthConfig = new HealthConfigModel();
	}
}
