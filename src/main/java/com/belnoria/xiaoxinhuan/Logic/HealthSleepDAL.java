/*
 * Posts a HealthSleepRequestModel as JSON to "Health/GetHealth" and keeps the raw reply in
 * resultString. returnState and returnHealthSleepModel pass that reply to ResolveData. Each call
 * to getHealthSleep replaces the reply only when doPost returns, so the parse methods always see
 * the latest answered request.
 */
package com.belnoria.xiaoxinhuan.Logic;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.belnoria.xiaoxinhuan.Model.HealthSleepModel;
import com.belnoria.xiaoxinhuan.Model.HealthSleepRequestModel;
import com.belnoria.xiaoxinhuan.util.HttpURLConnectionJson;
import com.belnoria.xiaoxinhuan.util.ResolveData;

import java.lang.reflect.Type;
import java.sql.Date;
import java.text.DateFormat;

public class HealthSleepDAL {
	private String resultString = null;
	/**
	 * Recreated on each getHealthSleep call, together with a new SQLDateSerializer.
	 */
	private Gson gson;

	public String getHealthSleep(
			HealthSleepRequestModel healthSleepRequestModel) {
		gson = new GsonBuilder().registerTypeAdapter(Date.class,
				new SQLDateSerializer()).setDateFormat(DateFormat.LONG)
				.create();
		Log.i("HttpURLConnection", "healthSleepRequestModel:Json="
				+ gson.toJson(healthSleepRequestModel));
		// The endpoint path is relative; HttpURLConnectionJson is given only this path and the
		// JSON body.
		HttpURLConnectionJson Connection = new HttpURLConnectionJson(
				"Health/GetHealth", gson.toJson(healthSleepRequestModel));
		try {
			this.resultString = Connection.doPost();
			Log.i("HttpURLConnection", "healthSleepRequestModel:result="
					+ this.resultString);
			return this.resultString;
		} catch (Exception e) {
			e.printStackTrace();
			// The caller gets "NetworkError" while resultString, and so returnState and
			// returnHealthSleepModel, still reflect the earlier reply or null.
			return "NetworkError";
		}
	}

	public int returnState() {
		return new ResolveData().returnState(resultString);
	}

	public HealthSleepModel returnHealthSleepModel() {
		ResolveData resd = new ResolveData();
		return resd.returnHealthSleepModel(this.resultString);
	}

	public class SQLDateSerializer implements JsonSerializer<Date> {
		@Override
		public JsonElement serialize(final Date src, final Type typeOfSrc,
				final JsonSerializationContext context) {
			// Emits the yyyy-mm-dd text from java.sql.Date.toString instead of the LONG-style
			// format set on the builder.
			return new JsonPrimitive(src.toString());
		}
	}
}
