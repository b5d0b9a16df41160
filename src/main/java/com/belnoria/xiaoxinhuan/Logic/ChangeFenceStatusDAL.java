/*
 * Posts a geofence model as JSON to Geofence/ChangeFenceStatus and reports the server's status for
 * it. ChangeFenceStatus sends the request and stores the reply, and returnState reads that stored
 * reply, so a status is only meaningful after a post has succeeded on this instance.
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

public class ChangeFenceStatusDAL {

	private Gson gson;
	/**
	 * Last reply text. It stays null before any successful post and is kept unchanged when a post
	 * throws.
	 */
	private String resultString = null;


	/**
	 * Makes java.sql.Date fields serialize as their toString text.
	 */
	public class SQLDateSerializer implements JsonSerializer<Date> {
		@Override
		public JsonElement serialize(Date src, Type arg1,
				JsonSerializationContext arg2) {
			return new JsonPrimitive(src.toString());
		}
	}
	
	public String ChangeFenceStatus(GeoFenceModel geoFenceModel) {
		this.gson = new GsonBuilder().registerTypeAdapter(Date.class, new SQLDateSerializer()).setDateFormat(DateFormat.LONG).create();

		Log.i("HttpURLConnection", "ChangeFenceStatus:Json=" +this.gson.toJson(geoFenceModel));
		HttpURLConnectionJson Connection = new HttpURLConnectionJson("Geofence/ChangeFenceStatus", this.gson.toJson(geoFenceModel));
		try {
			resultString = Connection.doPost();
			Log.i("HttpURLConnection", "ChangeFenceStatus:result=" + resultString);
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception from the post is turned into the fixed string "NetworkError" for the
			// caller.
			return "NetworkError";
		}
		return resultString;
	}

	/**
	 * Parses the status from the stored reply each time it is asked.
	 */
	public int returnState() {
        
        return new ResolveData().returnState(resultString);
    }
	
	
}
