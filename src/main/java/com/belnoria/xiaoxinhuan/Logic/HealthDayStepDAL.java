/*
 * Posts a HealthDayStepRequestModel as JSON to "Health/GetStepsForHour" and keeps the raw reply in
 * resultString. returnState and returnHealthDayStepModel pass that reply to ResolveData. Call
 * getHealthDayStep before them, since resultString is null until a request returns.
 */
package com.belnoria.xiaoxinhuan.Logic;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.belnoria.xiaoxinhuan.Model.HealthDayStepModel;
import com.belnoria.xiaoxinhuan.Model.HealthDayStepRequestModel;
import com.belnoria.xiaoxinhuan.util.HttpURLConnectionJson;
import com.belnoria.xiaoxinhuan.util.ResolveData;

import java.lang.reflect.Type;
import java.sql.Date;
import java.text.DateFormat;

public class HealthDayStepDAL {
	private String resultString = null;
	/**
	 * Rebuilt on each getHealthDayStep call; nothing else in the class reads it.
	 */
	private Gson gson;

	public String getHealthDayStep(
			HealthDayStepRequestModel healthDayStepRequestModel) {
		// Registering SQLDateSerializer makes java.sql.Date fields bypass the LONG style set
		// afterwards.
		gson = new GsonBuilder().registerTypeAdapter(Date.class,
				new SQLDateSerializer()).setDateFormat(DateFormat.LONG)
				.create();
		Log.i("HttpURLConnection", "healthDayStepRequestModel:Json="
				+ gson.toJson(healthDayStepRequestModel));
		HttpURLConnectionJson Connection = new HttpURLConnectionJson(
				"Health/GetStepsForHour",
				gson.toJson(healthDayStepRequestModel));
		try {
			this.resultString = Connection.doPost();
			Log.i("HttpURLConnection", "healthDayStepRequestModel:result="
					+ this.resultString);
			return this.resultString;
		} catch (Exception e) {
			e.printStackTrace();
			// On a thrown exception resultString is not touched, so the state and model methods
			// still see the previous reply.
			return "NetworkError";
		}
	}

	public int returnState() {
		return new ResolveData().returnState(resultString);
	}

	public HealthDayStepModel returnHealthDayStepModel() {
		ResolveData resd = new ResolveData();
		return resd.returnHealthDayStepModel(this.resultString);
	}

	/**
	 * As a non-static inner class it needs an instance of the enclosing DAL, which the request
	 * method supplies through this.
	 */
	public class SQLDateSerializer implements JsonSerializer<Date> {
		@Override
		public JsonElement serialize(final Date src, final Type typeOfSrc,
				final JsonSerializationContext context) {
			return new JsonPrimitive(src.toString());
		}
	}
}
