package com.belnoria.xiaoxinhuan.Model;

import com.belnoria.xiaoxinhuan.util.ToolsClass;

/**
 * A device wearer's profile. DeviceID and UserId start at -1 in their declarations, and the
 * constructor sets the remaining defaults.
 */
public class DeviceInformationModel {

	public int DeviceID = -1;
	public int UserId = -1;
	public String Birthday;
	public int Gender;
	public String Grade;
	public String Sim;
	public String Height;
	public int Id;
	public String Nickname;
	public String UpdateTime;
	public String Weight;
	public String Avatar;
	public String BloodType;
	public String Area;
	public String Condition;
	public String Notes;
	public String Allergic;
	public String Drug;
	public int Organ;
	
	public DeviceInformationModel() {
		new ToolsClass();
		// Birthday defaults to the current time as formatted by ToolsClass.getCurrentTime, so a
		// new instance never has a null birthday.
		Birthday = ToolsClass.getCurrentTime();
		// Gender starts at 1 and Organ at 0. Every string is set to empty so none is null.
		Gender = 1;
		Grade = "";
		Sim = "";
		Height = "";
		Id = -1;
		Nickname = "";
		UpdateTime = "";
		Weight = "";
		Avatar = "";
		BloodType = "";
		Area = "";
		Condition = "";
		Notes = "";
		Allergic = "";
		Drug = "";
		Organ = 0;
	}
}
