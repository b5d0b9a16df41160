/*
 * Sends a HealthRequestModel as JSON to the relative path "Health/GetHealthByType" through
 * HttpURLConnectionJson.doPost and keeps the raw reply in resultString. returnState and
 * returnHealthHeartrateModel pass that stored reply to ResolveData, so both reflect the latest
 * getHealth call that got an answer.
 */
package com.belnoria.xiaoxinhuan.Logic;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.belnoria.xiaoxinhuan.Model.HealthRequestModel;
import com.belnoria.xiaoxinhuan.Model.HeartrateAndBloodModel;
import com.belnoria.xiaoxinhuan.util.HttpURLConnectionJson;
import com.belnoria.xiaoxinhuan.util.ResolveData;

import java.lang.reflect.Type;
import java.sql.Date;
import java.text.DateFormat;

public class HealthByTypeDAL {
	private String resultString = null;
	
	public String getHealth(HealthRequestModel healthModel) {
		// java.sql.Date fields are written by SQLDateSerializer. The LONG date style applies only
		// to date types without their own adapter.
		Gson gson = new GsonBuilder()
        .registerTypeAdapter(Date.class, new SQLDateSerializer())
        .setDateFormat(DateFormat.LONG)
        .create();
		Log.i("HttpURLConnection", "GetHealthByType:Json="+gson.toJson(healthModel));
		// The body is serialized a second time with the same Gson, so it matches the logged JSON.
		HttpURLConnectionJson Connection = new HttpURLConnectionJson(
				"Health/GetHealthByType", gson.toJson(healthModel));
		try {
			this.resultString = Connection.doPost();
			Log.i("HttpURLConnection", "GetHealthByType:result="+this.resultString);
			return this.resultString;
		} catch (Exception e) {
			e.printStackTrace();
			// "NetworkError" goes to the caller only; resultString keeps its earlier value, which
			// is null before any reply.
			return "NetworkError";
		}
	}

	public int returnState() {
		return new ResolveData().returnState(resultString);
	}

	public HeartrateAndBloodModel returnHealthHeartrateModel() {
		ResolveData resd = new ResolveData();
		return resd.returnHealthHeartrateModel(this.resultString);
	}
	
	public class SQLDateSerializer implements JsonSerializer<Date>
    {
        @Override
        public JsonElement serialize(final Date src, final Type typeOfSrc, final JsonSerializationContext context)
        {
            // java.sql.Date.toString yields the yyyy-mm-dd form, so each date is sent as that
            // plain string.
            return new JsonPrimitive(src.toString());
        }
    }

}
