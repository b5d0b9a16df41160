/*
 * Posts a DeviceInformationRequestModel as JSON to Person/GetPersonProfile and keeps the raw
 * reply. returnState parses that reply for the state code, and returnDeviceInformationReturnModel
 * parses it for the profile data. The request method has to run first, because both parsers read
 * resultString, which is null until a request succeeds.
 */
package com.belnoria.xiaoxinhuan.Logic;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.belnoria.xiaoxinhuan.Model.DeviceInformationRequestModel;
import com.belnoria.xiaoxinhuan.Model.DeviceInformationReturnModel;
import com.belnoria.xiaoxinhuan.util.HttpURLConnectionJson;
import com.belnoria.xiaoxinhuan.util.ResolveData;

import java.lang.reflect.Type;
import java.sql.Date;
import java.text.DateFormat;

public class GetPersonProfileDAL {
	private String resultString = null;
	private Gson gson;

	public String GetPersonProfile(DeviceInformationRequestModel deviceInformationRequestModel) {
		// Gson is rebuilt on each call with SQLDateSerializer, so java.sql.Date fields go out as
		// their toString text, yyyy-mm-dd.
		this.gson = new GsonBuilder().registerTypeAdapter(Date.class, new SQLDateSerializer()).setDateFormat(DateFormat.LONG).create();
		Log.i("HttpURLConnection", "GetPersonProfile:Json="+gson.toJson(deviceInformationRequestModel));
		HttpURLConnectionJson Connection = new HttpURLConnectionJson("Person/GetPersonProfile", gson.toJson(deviceInformationRequestModel));
		try {
			resultString = Connection.doPost();
			Log.i("HttpURLConnection", "GetPersonProfile:result="+resultString);
			return resultString;
		}catch (Exception e){
			e.printStackTrace();
			return "NetworkError";
		}

	}

	public int returnState() {
		return new ResolveData().returnState(resultString);
	}

	public DeviceInformationReturnModel returnDeviceInformationReturnModel() {
		return new ResolveData().returnDeviceInformationReturnModel(resultString);
	}

	public class SQLDateSerializer implements JsonSerializer<Date> {
		@Override
		public JsonElement serialize(Date arg0, Type arg1,
				JsonSerializationContext arg2) {
			return new JsonPrimitive(arg0.toString());
		}

	}
}
