package com.belnoria.xiaoxinhuan.Model;

/**
 * Fence settings. The constructor sets Period to false, AlarmType to empty, Maximum to 1 and
 * IsNeedSwitch to true.
 */
public class FenceConfigModel {
	public boolean Period;
	public String AlarmType;
	public int Maximum;
	public boolean IsNeedSwitch;
	public FenceConfigModel() {
		Period = false;
		AlarmType = "";
		Maximum = 1;
		IsNeedSwitch = true;
	}
}
