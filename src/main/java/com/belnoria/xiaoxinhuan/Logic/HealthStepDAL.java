/*
 * Posts a HealthStepRequestModel as JSON to "Health/GetStepsForDay" and stores the reply string.
 * returnState and returnHealthStepModel hand that stored string to ResolveData. Call getHealthStep
 * first, since before any reply the field is null.
 */
package com.belnoria.xiaoxinhuan.Logic;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.belnoria.xiaoxinhuan.Model.HealthStepModel;
import com.belnoria.xiaoxinhuan.Model.HealthStepRequestModel;
import com.belnoria.xiaoxinhuan.util.HttpURLConnectionJson;
import com.belnoria.xiaoxinhuan.util.ResolveData;

import java.lang.reflect.Type;
import java.sql.Date;
import java.text.DateFormat;

public class HealthStepDAL {
	private String resultString = null;
	private Gson gson;

	public String getHealthStep(
			HealthStepRequestModel healthStepRequestModel) {
		// The registered serializer takes java.sql.Date fields; setDateFormat(DateFormat.LONG)
		// only affects date types without such an adapter.
		gson = new GsonBuilder().registerTypeAdapter(Date.class,
				new SQLDateSerializer()).setDateFormat(DateFormat.LONG)
				.create();
		Log.i("HttpURLConnection", "healthStepRequestModel:Json="
				+ gson.toJson(healthStepRequestModel));
		// Serializing again here produces the same JSON as the log line because the same Gson
		// instance is used.
		HttpURLConnectionJson Connection = new HttpURLConnectionJson(
				"Health/GetStepsForDay", gson.toJson(healthStepRequestModel));
		try {
			this.resultString = Connection.doPost();
			Log.i("HttpURLConnection", "healthStepRequestModel:result="
					+ this.resultString);
			return this.resultString;
		} catch (Exception e) {
			e.printStackTrace();
			// resultString is left as it was when doPost throws, so parsing afterwards sees the
			// previous reply.
			return "NetworkError";
		}
	}

	public int returnState() {
		return new ResolveData().returnState(resultString);
	}

	public HealthStepModel returnHealthStepModel() {
		ResolveData resd = new ResolveData();
		return resd.returnHealthStepModel(this.resultString);
	}

	/**
	 * Each instance belongs to the DAL that created it, as a non-static inner class.
	 */
	public class SQLDateSerializer implements JsonSerializer<Date> {
		@Override
		public JsonElement serialize(final Date src, final Type typeOfSrc,
				final JsonSerializationContext context) {
			// A java.sql.Date becomes its yyyy-mm-dd string.
			return new JsonPrimitive(src.toString());
		}
	}
}
