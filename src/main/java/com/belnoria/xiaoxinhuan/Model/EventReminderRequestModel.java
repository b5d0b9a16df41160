package com.belnoria.xiaoxinhuan.Model;

import com.belnoria.xiaoxinhuan.util.ToolsClass;

/**
 * Request body for a device's event reminders. Language is set from ToolsClass at construction.
 */
public class EventReminderRequestModel {
	public int DeviceId = -1;
	public String Token = "";
	public String Language;
	public EventReminderRequestModel() {
		new ToolsClass();
		this.Language = ToolsClass.GetLanguage(); 
	}
}
