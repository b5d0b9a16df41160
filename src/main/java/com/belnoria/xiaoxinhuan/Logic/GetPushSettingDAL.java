/*
 * Reads push settings by posting a GetPushSettingModel as JSON to Push/GetPushSetting and keeps
 * the reply. returnState parses its state code, and returnSavePushSettingModel parses its body
 * into a ReturnSavePushSettingModel. Both read resultString, so GetPushSetting has to run first.
 */
package com.belnoria.xiaoxinhuan.Logic;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.belnoria.xiaoxinhuan.Model.GetPushSettingModel;
import com.belnoria.xiaoxinhuan.Model.ReturnSavePushSettingModel;
import com.belnoria.xiaoxinhuan.util.HttpURLConnectionJson;
import com.belnoria.xiaoxinhuan.util.ResolveData;

import java.lang.reflect.Type;
import java.sql.Date;
import java.text.DateFormat;

public class GetPushSettingDAL {
	private String resultString=null;
	private Gson gson;

	public String GetPushSetting(GetPushSettingModel getPushSettingModel)
	{
		// A fresh Gson is built on each call, and its SQLDateSerializer writes java.sql.Date
		// values as yyyy-mm-dd text.
		this.gson = new GsonBuilder().registerTypeAdapter(Date.class, new SQLDateSerializer()).setDateFormat(DateFormat.LONG).create();
		Log.i("HttpURLConnection", "GetPushSettingModel="+gson.toJson(getPushSettingModel));
		HttpURLConnectionJson Connection = new HttpURLConnectionJson("Push/GetPushSetting", gson.toJson(getPushSettingModel));
		try {
			resultString = Connection.doPost();
			Log.i("HttpURLConnection", "GetPushSettingModel:result="+resultString);
			return resultString;
		}catch (Exception e){
			// Failures surface only as the "NetworkError" string; resultString keeps whatever the
			// previous call stored.
			e.printStackTrace();
			return "NetworkError";
		}
	}


	public int returnState() {
		return new ResolveData().returnState(resultString);
	}

	public ReturnSavePushSettingModel returnSavePushSettingModel() {
		return new ResolveData().returnSavePushSettingModel(resultString);
	}

	/**
	 * Registered only for java.sql.Date, so other date types are not routed through it.
	 */
	public class SQLDateSerializer implements JsonSerializer<Date> {
		@Override
		public JsonElement serialize(Date arg0, Type arg1, JsonSerializationContext arg2) {
			return new JsonPrimitive(arg0.toString());
		}

	}
}
