package com.belnoria.xiaoxinhuan.Model;

import java.util.List;

/**
 * Wrapper for a device list. Unlike the other wrappers, Items stays null until it is assigned.
 */
public class DeviceListReturnModel {
	public List<DeviceListModel> Items;
	public DeviceListReturnModel() {
	}
}
