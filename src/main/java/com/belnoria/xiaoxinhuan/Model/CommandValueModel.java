package com.belnoria.xiaoxinhuan.Model;

/**
 * Value of one command. Unlike CommandListModel, SMSType and State here are ints that default to
 * -1.
 */
public class CommandValueModel {
	public String Code = "";
	public String Name = "";
	public String CmdValue = "";
	public int SMSType = -1;
	public String SMSContent = "";
	public int State = -1;
	public CommandValueModel() {
	}
}
