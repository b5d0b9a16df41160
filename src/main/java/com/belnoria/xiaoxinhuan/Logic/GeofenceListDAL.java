/*
 * Fetches geofences: PersonDeviceList posts a GeofenceListRequestModel as JSON to
 * Geofence/GeofenceList and returns the raw reply, or "NetworkError" when the post throws. The
 * reply is kept in resultString. returnState and returnGeofenceListReturnModel both parse that
 * text through ResolveData, so they rely on PersonDeviceList having been called first.
 */
package com.belnoria.xiaoxinhuan.Logic;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.belnoria.xiaoxinhuan.Model.GeofenceListRequestModel;
import com.belnoria.xiaoxinhuan.Model.GeofenceListReturnModel;
import com.belnoria.xiaoxinhuan.util.HttpURLConnectionJson;
import com.belnoria.xiaoxinhuan.util.ResolveData;

import java.lang.reflect.Type;
import java.sql.Date;
import java.text.DateFormat;

public class GeofenceListDAL {

	private Gson gson;
	/**
	 * Both parsers read this field; a post that throws keeps the prior reply, or null if none
	 * arrived.
	 */
	private String resultString = null;

	public GeofenceListDAL() {
	}

	public String PersonDeviceList(
			GeofenceListRequestModel geofenceListRequestModel) {
		// java.sql.Date fields go through SQLDateSerializer, and other date fields use the LONG
		// style.
		this.gson = new GsonBuilder()
				.registerTypeAdapter(Date.class, new SQLDateSerializer())
				.setDateFormat(DateFormat.LONG).create();
		Log.i("HttpURLConnection", "GeofenceList:Json="
				+ gson.toJson(geofenceListRequestModel));
		HttpURLConnectionJson Connection = new HttpURLConnectionJson(
				"Geofence/GeofenceList", gson.toJson(geofenceListRequestModel));
		try {
			this.resultString = Connection.doPost();
			Log.i("HttpURLConnection", "GeofenceList:result="
					+ this.resultString);
			return this.resultString;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "NetworkError";
	}

	public int returnState(){
		ResolveData resolveData=new ResolveData();
		return resolveData.returnState(this.resultString);
	}

	/**
	 * Parses the same stored reply as returnState, so the state code and the geofence model come
	 * from one response.
	 */
	public GeofenceListReturnModel returnGeofenceListReturnModel(){
		ResolveData resolveData=new ResolveData();
		return resolveData.returnGeofenceListReturnModel(this.resultString);
	}

	/**
	 * Outputs java.sql.Date's yyyy-mm-dd toString text.
	 */
	public class SQLDateSerializer implements JsonSerializer<Date> {
		public JsonElement serialize(Date paramDate, Type paramType,
				JsonSerializationContext paramJsonSerializationContext) {
			return new JsonPrimitive(paramDate.toString());
		}

	}

}
