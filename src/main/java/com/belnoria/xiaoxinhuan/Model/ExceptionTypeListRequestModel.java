package com.belnoria.xiaoxinhuan.Model;

import com.belnoria.xiaoxinhuan.util.ToolsClass;

/**
 * Request body for a user's exception types. Language is set once from ToolsClass.
 */
public class ExceptionTypeListRequestModel {
	public int UserId = -1;
	public String Language;
	public String Token = "";
	public ExceptionTypeListRequestModel() {
		new ToolsClass();
		this.Language = ToolsClass.GetLanguage(); 
	}
}
