package com.belnoria.xiaoxinhuan.Model;

import com.belnoria.xiaoxinhuan.util.ToolsClass;

import java.io.Serializable;

/**
 * One event reminder, which may be text or voice. It implements Serializable, and Language is set
 * once from ToolsClass at construction.
 */
public class EventReminderListModel implements Serializable{
	/**
	 * Id starts at 0, while UserId, DeviceId, EIndex and EType start at -1.
	 */
	public int Id = 0;
	public String IdentityID = "";
	public String Long = "";
	public String VoiceTime = "";
	public int UserId = -1;
	public String Model = "";
	public int DeviceId = -1;
	public int EIndex = -1;
	/**
	 * Interval is a string built by concatenation, so it holds "4".
	 */
	public String Interval = 4+"";
	public int EType = -1;
	public String EWeek = "";
	public String EContent = "";
	public String ETime = "";
	public String VoiceUrl = "";
	/**
	 * IsVoice and IsPlay are boxed Booleans that start as false, not null.
	 */
	public Boolean IsVoice = false;
	public String VoiceBase64 = "";
	public String Token = "";
	public String Language;
	public Boolean IsPlay = false;
	public EventReminderListModel() {
		new ToolsClass();
		this.Language = ToolsClass.GetLanguage(); 
	}
}
