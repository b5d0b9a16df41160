/*
 * Request body that adds a device to a user group. The ids start at -1 and the strings start
 * empty.
 */
package com.belnoria.xiaoxinhuan.Model;

public class AddDeviceToUserGroupModel {
	
	public int DeviceId = -1;
	public int GroupId = -1;
	public int UserId = -1;
	public String info = "";
	public String RelationName = "";//关系
	public String RelationPhone = "";
	public String Token = "";
	public AddDeviceToUserGroupModel() {
	}
	
}
