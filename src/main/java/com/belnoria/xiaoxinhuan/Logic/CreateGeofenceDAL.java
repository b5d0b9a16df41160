/*
 * Creates a geofence by posting a GeofenceRequestModel as JSON to Geofence/CreateGeofence and
 * exposes the server's status. CreateGeofence stores the reply, and returnState reads it, so the
 * order of calls matters.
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

public class CreateGeofenceDAL {

	private Gson gson;
	/**
	 * Stored reply. It stays null until a post succeeds and keeps its old value when one throws.
	 */
	private String resultString = null;


	/**
	 * java.sql.Date fields go out as their toString text.
	 */
	public class SQLDateSerializer implements JsonSerializer<Date> {
		@Override
		public JsonElement serialize(Date src, Type arg1,
				JsonSerializationContext arg2) {
			return new JsonPrimitive(src.toString());
		}
	}
	
	public String CreateGeofence(GeofenceRequestModel geofenceRequestModel) {
		this.gson = new GsonBuilder().registerTypeAdapter(Date.class, new SQLDateSerializer()).setDateFormat(DateFormat.LONG).create();

		Log.i("HttpURLConnection", "CreateGeofence:Json=" +this.gson.toJson(geofenceRequestModel));
		HttpURLConnectionJson Connection = new HttpURLConnectionJson("Geofence/CreateGeofence", this.gson.toJson(geofenceRequestModel));
		try {
			resultString = Connection.doPost();
			Log.i("HttpURLConnection", "CreateGeofence:result=" + resultString);
		} catch (Exception e) {
			e.printStackTrace();
			// Network or stream errors are reported to the caller only as the string
			// "NetworkError".
			return "NetworkError";
		}
		return resultString;
	}

	/**
	 * Status parsed from the stored reply on each call.
	 */
	public int returnState() {
        
        return new ResolveData().returnState(resultString);
    }
	
	
}
