package com.belnoria.xiaoxinhuan.Model;

import com.belnoria.xiaoxinhuan.util.ToolsClass;

/**
 * Request body for one command's value. Language comes from ToolsClass, and AppId is set to the
 * fixed string "75" on every new instance.
 */
public class CommandValueRequestModel {
	public String CommandCode = "";
	public int DeviceId = -1;
	public String Language;
	public String AppId;
	public String Token = "";
	public CommandValueRequestModel() {
		new ToolsClass();
		this.Language = ToolsClass.GetLanguage(); 
		AppId = "75";
	}
}
