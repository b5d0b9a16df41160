/*
 * Posts a HealthInfoRequestModel as JSON to "Device/HealthInfo" and keeps the raw reply.
 * returnState and returnHealthInfoModle both pass that stored reply to ResolveData. They therefore
 * depend on HealthInfo having run first; before that they get null.
 */
package com.belnoria.xiaoxinhuan.Logic;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.belnoria.xiaoxinhuan.Model.HealthInfoModle;
import com.belnoria.xiaoxinhuan.Model.HealthInfoRequestModel;
import com.belnoria.xiaoxinhuan.util.HttpURLConnectionJson;
import com.belnoria.xiaoxinhuan.util.ResolveData;

import java.lang.reflect.Type;
import java.sql.Date;
import java.text.DateFormat;

public class HealthInfoModleDAL {
	private String resultString = null;
	private Gson gson;

	public String HealthInfo(HealthInfoRequestModel healthInfoRequestModel) {
		// java.sql.Date values are handled by SQLDateSerializer; the LONG style covers other date
		// types Gson formats by default.
		gson = new GsonBuilder().registerTypeAdapter(Date.class,
				new SQLDateSerializer()).setDateFormat(DateFormat.LONG)
				.create();
		Log.i("HttpURLConnection",
				"HealthInfo:Json=" + gson.toJson(healthInfoRequestModel));
		// The JSON is built again here rather than reused from the log line, which is the same
		// text because the Gson is the same.
		HttpURLConnectionJson Connection = new HttpURLConnectionJson(
				"Device/HealthInfo", gson.toJson(healthInfoRequestModel));
		try {
			this.resultString = Connection.doPost();
			Log.i("HttpURLConnection", "HealthInfo:result="
					+ this.resultString);
			return this.resultString;
		} catch (Exception e) {
			e.printStackTrace();
			// A failed post returns this marker string, but resultString keeps whatever it held
			// before.
			return "NetworkError";
		}
	}

	public int returnState() {
		return new ResolveData().returnState(resultString);
	}

	public HealthInfoModle returnHealthInfoModle() {
		ResolveData resd = new ResolveData();
		return resd.returnHealthInfoModle(this.resultString);
	}

	public class SQLDateSerializer implements JsonSerializer<Date> {
		@Override
		public JsonElement serialize(final Date src, final Type typeOfSrc,
				final JsonSerializationContext context) {
			// Dates leave as java.sql.Date.toString text, in yyyy-mm-dd form.
			return new JsonPrimitive(src.toString());
		}
	}

}
