/*
 * Posts a one-day health query to Health/GetHealthForDay and keeps the raw reply. returnState
 * reads the state code from that reply, and returnStepsCount reads the steps as a string.
 * GetHealthForDay has to be called before either parser, since both read resultString. The request
 * JSON goes through a Gson whose nested serializer writes java.sql.Date fields.
 */
package com.belnoria.xiaoxinhuan.Logic;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.belnoria.xiaoxinhuan.Model.GetHealthForDayModel;
import com.belnoria.xiaoxinhuan.util.HttpURLConnectionJson;
import com.belnoria.xiaoxinhuan.util.ResolveData;

import java.lang.reflect.Type;
import java.sql.Date;
import java.text.DateFormat;

public class GetHealthForDayDAL {
	private String resultString = null;
	private Gson gson;

	public String GetHealthForDay(GetHealthForDayModel getHealthForDayModel) {
		this.gson = new GsonBuilder().registerTypeAdapter(Date.class, new SQLDateSerializer()).setDateFormat(DateFormat.LONG).create();
		Log.i("HttpURLConnection", "GetHealthForDay:Json="+gson.toJson(getHealthForDayModel));
		HttpURLConnectionJson Connection = new HttpURLConnectionJson("Health/GetHealthForDay", gson.toJson(getHealthForDayModel));
		// A thrown exception is returned as "NetworkError" and resultString is left as before, so
		// the parsers then see the previous reply, or null if no call has succeeded.
		try {
			resultString = Connection.doPost();
			Log.i("HttpURLConnection", "GetHealthForDay:result="+resultString);
			return resultString;
		}catch (Exception e){
			e.printStackTrace();
			return "NetworkError";
		}

	}

	//返回状态码
	public int returnState() {
		return new ResolveData().returnState(resultString);
	}


	//返回步数
	public String returnStepsCount() {
		return new ResolveData().returnStepsCount(resultString);
	}

	public class SQLDateSerializer implements JsonSerializer<Date> {
		@Override
		public JsonElement serialize(Date arg0, Type arg1, JsonSerializationContext arg2) {
			return new JsonPrimitive(arg0.toString());
		}

	}
}
