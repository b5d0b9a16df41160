/*
 * Posts a GeoFenceModel as JSON to Geofence/DeleteGeofence on the calling thread. It returns the
 * server's reply, or "NetworkError" if the post throws. The reply is also kept so that a later
 * returnState call can parse its state code through ResolveData.
 */
package com.belnoria.xiaoxinhuan.Logic;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.belnoria.xiaoxinhuan.Model.GeoFenceModel;
import com.belnoria.xiaoxinhuan.util.HttpURLConnectionJson;
import com.belnoria.xiaoxinhuan.util.ResolveData;

import java.lang.reflect.Type;
import java.sql.Date;
import java.text.DateFormat;

public class DeleteGeofenceDAL {

	private Gson gson;
	/**
	 * Null until the first reply arrives, and unchanged by a post that throws, so returnState can
	 * report an earlier call's state.
	 */
	private String resultString = null;

	public DeleteGeofenceDAL() {
	}

	public String DeleteGeofence(GeoFenceModel geoFenceModel) {
		// Only fields declared as java.sql.Date use SQLDateSerializer; the LONG style covers
		// Gson's default date handling.
		this.gson = new GsonBuilder()
				.registerTypeAdapter(Date.class, new SQLDateSerializer())
				.setDateFormat(DateFormat.LONG).create();
		Log.i("HttpURLConnection",
				"DeleteGeofence:Json=" + gson.toJson(geoFenceModel));
		HttpURLConnectionJson Connection = new HttpURLConnectionJson(
				"Geofence/DeleteGeofence", gson.toJson(geoFenceModel));
		try {
			this.resultString = Connection.doPost();
			Log.i("HttpURLConnection", "DeleteGeofence:result="
					+ this.resultString);
			return this.resultString;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "NetworkError";
	}

	public int returnState() {
		ResolveData resolveData = new ResolveData();
		return resolveData.returnState(this.resultString);
	}

	/**
	 * Emits java.sql.Date's own toString text, in yyyy-mm-dd form.
	 */
	public class SQLDateSerializer implements JsonSerializer<Date> {
		public JsonElement serialize(Date paramDate, Type paramType,
				JsonSerializationContext paramJsonSerializationContext) {
			return new JsonPrimitive(paramDate.toString());
		}

	}

}
