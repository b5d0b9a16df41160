package com.belnoria.xiaoxinhuan.Logic;

import android.util.Log;

import com.google.gson.Gson;
import com.belnoria.xiaoxinhuan.Model.DeviceDetailInfoModel;
import com.belnoria.xiaoxinhuan.util.HttpURLConnectionJson;
import com.belnoria.xiaoxinhuan.util.ResolveData;

public class GetDeviceDetailDAL {

	private String resultString=null;
	/**
	 * Asks Device/GetDeviceDetail for the watch's details and keeps the reply; "NetworkError" when
	 * the server can't be reached.
	 */
	public String returnGetDeviceDetail(Integer DeviceID)
	{
		Log.i("WebServiceObject", "GetDeviceDetail参数：DeviceID="+DeviceID);
		resultString = new HttpURLConnectionJson("Device/GetDeviceDetail", "{\"DeviceID\":" + DeviceID + "}").doPost();
		return resultString;
	}
	/**
	 * The reply holds the model's fields at its top level, beside State.
	 */
	public DeviceDetailInfoModel returnDeviceInfoModel() {
		return new Gson().fromJson(resultString, DeviceDetailInfoModel.class);
	}
	
	public int returnstate(){
		return new ResolveData().returnState(resultString);
	}
	
	
}
