package com.belnoria.xiaoxinhuan.Logic;

import android.util.Log;

import com.belnoria.xiaoxinhuan.Model.DeviceDetailInfoModel;
import com.belnoria.xiaoxinhuan.util.ResolveData;

public class GetDeviceDetailDAL {

	private String resultString=null;
	/**
	 * Only logs DeviceID and returns the stored resultString; no request is made here.
	 */
	public String returnGetDeviceDetail(Integer DeviceID)
	{
		Log.i("WebServiceObject", "GetDeviceDetail参数：DeviceID="+DeviceID);
		return resultString;
	}
	public DeviceDetailInfoModel returnDeviceInfoModel() {
		return null;
	}
	
	public int returnstate(){
		return new ResolveData().returnState(resultString);
	}
	
	
}
