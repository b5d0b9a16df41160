package com.belnoria.xiaoxinhuan.Model;

import com.belnoria.xiaoxinhuan.util.ToolsClass;

/**
 * Request body that resets a password with an SMS code. Language comes from ToolsClass, and AppId
 * starts as an empty string.
 */
public class FindPasswordRequestModel {
	
	public String LoginName = "";
	public String NewPass = "";
	public String SMSCode = "";
	public String Token= "";
	public String Language;
	public String AppId;
	public FindPasswordRequestModel() {
		new ToolsClass();
		this.Language = ToolsClass.GetLanguage(); 
		AppId = "";
	}
}
