/*
 * Posts a GeofenceRequestModel as JSON to Geofence/EditGeofence on the calling thread. It returns
 * the server's reply, or "NetworkError" when the post throws. The reply is stored for a later
 * returnState call, which parses its state through ResolveData.
 */
package com.belnoria.xiaoxinhuan.Logic;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.belnoria.xiaoxinhuan.Model.GeofenceRequestModel;
import com.belnoria.xiaoxinhuan.util.HttpURLConnectionJson;
import com.belnoria.xiaoxinhuan.util.ResolveData;

import java.lang.reflect.Type;
import java.sql.Date;
import java.text.DateFormat;

public class EditGeofenceDAL {

	private Gson gson;
	/**
	 * Starts as null and keeps the last reply received; a post that throws does not overwrite it.
	 */
	private String resultString = null;

	public String EditGeofence ( GeofenceRequestModel geofenceRequestModel ) {
		// java.sql.Date fields use SQLDateSerializer, while the LONG style applies to Gson's
		// default date handling.
		this.gson = new GsonBuilder()
				.registerTypeAdapter(Date.class, new SQLDateSerializer())
				.setDateFormat(DateFormat.LONG)
				.create();
		Log.i("HttpURLConnection", "EditGeofence:Json="
				+ gson.toJson(geofenceRequestModel));
		HttpURLConnectionJson Connection = new HttpURLConnectionJson(
				"Geofence/EditGeofence", gson.toJson(geofenceRequestModel));
		try {
			this.resultString = Connection.doPost();
			Log.i("HttpURLConnection", "EditGeofence:result="
					+ this.resultString);
			return this.resultString;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "NetworkError";
	}

	/**
	 * Reads the stored reply, so it must be called after EditGeofence to report that call's
	 * outcome.
	 */
	public int returnState(){
		ResolveData resolveData=new ResolveData();
		return resolveData.returnState(this.resultString);
	}

	/**
	 * Outputs java.sql.Date's toString form, yyyy-mm-dd.
	 */
	public class SQLDateSerializer implements JsonSerializer<Date> {
		public JsonElement serialize(Date paramDate, Type paramType,
				JsonSerializationContext paramJsonSerializationContext) {
			return new JsonPrimitive(paramDate.toString());
		}

	}

}
