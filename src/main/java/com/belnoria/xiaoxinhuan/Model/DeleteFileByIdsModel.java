package com.belnoria.xiaoxinhuan.Model;

import com.belnoria.xiaoxinhuan.util.ToolsClass;

/**
 * Request body that deletes files by their ids. FileIds and Token start as null, and Language is
 * set at construction.
 */
public class DeleteFileByIdsModel {
	public String FileIds;
	public String Token;
	public String Language;
	public DeleteFileByIdsModel() {
		new ToolsClass();
		this.Language = ToolsClass.GetLanguage(); 
	}
}
