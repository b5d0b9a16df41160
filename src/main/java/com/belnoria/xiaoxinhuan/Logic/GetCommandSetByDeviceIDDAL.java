/*
 * Logs a command-set request for a device ID and language and returns the reply kept in
 * resultString, from which returnstate reads the state code through ResolveData.
 */
package com.belnoria.xiaoxinhuan.Logic;

import android.util.Log;

import com.belnoria.xiaoxinhuan.Model.OrderSetModel;
import com.belnoria.xiaoxinhuan.util.ResolveData;

import java.util.ArrayList;

public class GetCommandSetByDeviceIDDAL {
	private String resultString=null;
	public String getGetCommandSetByDeviceID(Integer DeviceID,String Language)
	{
		Log.i("WebServiceObject", "GetCommandSetByDeviceID传入的数据:DeviceID="+DeviceID+",Language="+Language);
		return resultString;
	}

	public ArrayList<OrderSetModel> returnCommandSetList() {
		
		
		return null;

	}
	public int returnstate(){
		return new ResolveData().returnState(resultString);
	}
}
