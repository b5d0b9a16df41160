/*
 * Request body that links a device with a user. It starts with ids of -1 and empty strings, and
 * the constructor fills Language once from ToolsClass.GetLanguage.
 */
package com.belnoria.xiaoxinhuan.Model;

import com.belnoria.xiaoxinhuan.util.ToolsClass;

public class AddDeviceAndUserGroupModel {
	public int DeviceId = -1;
	public int UserId = -1;
	public String info = "";
	public String RelationName = "";//关系
	public String RelationPhone = "";
	public String Token = "";
	public String AppId = "";
	public String Language;
	public AddDeviceAndUserGroupModel() {
		new ToolsClass();
		// Language is read once, so an instance keeps the language it was built with.
		this.Language = ToolsClass.GetLanguage(); 
	}
}
