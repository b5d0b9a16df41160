package com.belnoria.xiaoxinhuan.Model;

/**
 * One command entry as returned in a command list. Every field is a string, including SMSType.
 */
public class CommandListModel {
	public String Code = "";
	public String Name = "";
	public String CmdValue = "";
	public String SMSType = "";
	public String SMSContent = "";
	public CommandListModel() {
	}
}
