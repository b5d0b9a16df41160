/*
 * Logs a device command's four arguments and returns resultString as it stands. returnstate passes
 * that same string to ResolveData to get a state code.
 */
package com.belnoria.xiaoxinhuan.Logic;

import android.util.Log;

import com.belnoria.xiaoxinhuan.util.ResolveData;

public class SendCommandToDevicesDAL {

	private String resultString = null;
	public String returnSendCommandToDevices(int DeviceID, String DeviceModel, String CmdType, String CmdValue) {
		
		Log.i("WebServiceObject", "SendCommandToDevices_Thinkrace参数:DeviceID="+DeviceID+",DeviceModel="+DeviceModel+",CmdValue="+CmdValue+",CmdType="+CmdType);
		return resultString;
		
	}
	
	public int returnstate() {
		ResolveData resolveData = new ResolveData();
		return resolveData.returnState(resultString);		 
	 }
}
