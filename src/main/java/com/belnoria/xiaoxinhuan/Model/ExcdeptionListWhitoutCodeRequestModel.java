package com.belnoria.xiaoxinhuan.Model;

import com.belnoria.xiaoxinhuan.util.ToolsClass;

/**
 * Paged request body for an exception list. Language is set from ToolsClass at construction.
 */
public class ExcdeptionListWhitoutCodeRequestModel {
	public int Id = -1;
	public int UserID = -1;
	/**
	 * With PageNo 1 and PageCount 10, the default request asks for the first page of ten entries.
	 */
	public int PageNo = 1;
	public int PageCount = 10;
	public int TypeID = -1;
	public String DataCode = "";
	public String Language;
	public String Token = "";
	public ExcdeptionListWhitoutCodeRequestModel() {
		new ToolsClass();
		this.Language = ToolsClass.GetLanguage(); 
	}
}
