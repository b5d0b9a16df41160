/*
 * Sends a device-to-group request as JSON to Device/AddDeviceToUserGroup and lets the caller read
 * the status from the reply afterwards. AddDeviceToUserGroup fills resultString, and returnState
 * depends on it, so the two must be called in that order on the same instance.
 */
package com.belnoria.xiaoxinhuan.Logic;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.belnoria.xiaoxinhuan.Model.AddDeviceToUserGroupModel;
import com.belnoria.xiaoxinhuan.util.HttpURLConnectionJson;
import com.belnoria.xiaoxinhuan.util.ResolveData;

import java.lang.reflect.Type;
import java.sql.Date;
import java.text.DateFormat;

public class AddDeviceToUserGroupDAL {

	private Gson gson;
	/**
	 * Holds the last reply text. A post that throws does not overwrite it, so it may still hold an
	 * older reply.
	 */
	private String resultString = null;


	/**
	 * Registered only for java.sql.Date, so other date types still follow the LONG format set on
	 * the builder.
	 */
	public class SQLDateSerializer implements JsonSerializer<Date> {
		@Override
		public JsonElement serialize(Date src, Type arg1,
				JsonSerializationContext arg2) {
			return new JsonPrimitive(src.toString());
		}
	}
	
	public String AddDeviceToUserGroup(AddDeviceToUserGroupModel addDeviceToUserGroupModel) {
		this.gson = new GsonBuilder().registerTypeAdapter(Date.class, new SQLDateSerializer()).setDateFormat(DateFormat.LONG).create();

		Log.i("HttpURLConnection", "AddDeviceToUserGroup:Json=" +this.gson.toJson(addDeviceToUserGroupModel));
		HttpURLConnectionJson Connection = new HttpURLConnectionJson("Device/AddDeviceToUserGroup", this.gson.toJson(addDeviceToUserGroupModel));
		try {
			resultString = Connection.doPost();
			Log.i("HttpURLConnection", "AddDeviceToUserGroup:result=" + resultString);
		} catch (Exception e) {
			e.printStackTrace();
			return "NetworkError";
		}
		return resultString;
	}
	/**
	 * Status code parsed from whatever resultString holds at the time of the call.
	 */
	public int returnState() {
        
        return new ResolveData().returnState(resultString);
    }
	
	
}
