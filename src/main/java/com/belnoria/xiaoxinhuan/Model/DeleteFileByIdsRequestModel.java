package com.belnoria.xiaoxinhuan.Model;

import com.belnoria.xiaoxinhuan.util.ToolsClass;

/**
 * Request body that deletes files by their ids, with the same fields and defaults as
 * DeleteFileByIdsModel. FileIds and Token start null.
 */
public class DeleteFileByIdsRequestModel {
	public String FileIds;
	public String Token;
	public String Language;
	public DeleteFileByIdsRequestModel() {
		new ToolsClass();
		this.Language = ToolsClass.GetLanguage(); 
	}
}
