package com.belnoria.xiaoxinhuan.Model;

import com.belnoria.xiaoxinhuan.util.ToolsClass;

/**
 * Request body for a device's command list. Language is set from ToolsClass at construction.
 */
public class CommandListRequestModel {
	public int DeviceId = -1;
	public String Language;
	public String Token = "";
	public CommandListRequestModel() {
		new ToolsClass();
		this.Language = ToolsClass.GetLanguage(); 
	}
}
