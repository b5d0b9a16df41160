/*
 * Fetches event reminders by posting an EventReminderRequestModel as JSON to
 * Command/EventRemindList. It returns the raw reply, or "NetworkError" when the post throws. The
 * reply is stored in resultString. returnState and returnEvenReminderReturnModel both parse that
 * stored text through ResolveData, so they depend on EventRemindList having run first.
 */
package com.belnoria.xiaoxinhuan.Logic;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.belnoria.xiaoxinhuan.Model.EvenReminderReturnModel;
import com.belnoria.xiaoxinhuan.Model.EventReminderRequestModel;
import com.belnoria.xiaoxinhuan.util.HttpURLConnectionJson;
import com.belnoria.xiaoxinhuan.util.ResolveData;

import java.lang.reflect.Type;
import java.sql.Date;
import java.text.DateFormat;

public class EventRemindListDAL {

	private Gson gson;
	/**
	 * Both parsers read this field; a post that throws leaves the previous reply, or null if none
	 * arrived.
	 */
	private String resultString = null;

	public String EventRemindList(
			EventReminderRequestModel eventReminderRequestModel) {
		// java.sql.Date fields use SQLDateSerializer, and other date fields use the LONG style.
		this.gson = new GsonBuilder()
				.registerTypeAdapter(Date.class, new SQLDateSerializer())
				.setDateFormat(DateFormat.LONG).create();
		Log.i("HttpURLConnection", "EventRemindList:Json="
				+ gson.toJson(eventReminderRequestModel));
		HttpURLConnectionJson Connection = new HttpURLConnectionJson(
				"Command/EventRemindList",
				gson.toJson(eventReminderRequestModel));
		try {
			this.resultString = Connection.doPost();
			Log.i("HttpURLConnection", "EventRemindList:result="
					+ this.resultString);
			return this.resultString;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "NetworkError";
	}

	public int returnState(){
		ResolveData resolveData=new ResolveData();
		return resolveData.returnState(this.resultString);
	}

	/**
	 * Parses the same stored reply as returnState, so the state code and the reminder model
	 * describe one response.
	 */
	public EvenReminderReturnModel returnEvenReminderReturnModel(){
		ResolveData resolveData=new ResolveData();
		return resolveData.returnEvenReminderReturnModel(this.resultString);

	}

	/**
	 * Writes a java.sql.Date as its yyyy-mm-dd toString text.
	 */
	public class SQLDateSerializer implements JsonSerializer<Date> {
		public JsonElement serialize(Date paramDate, Type paramType,
				JsonSerializationContext paramJsonSerializationContext) {
			return new JsonPrimitive(paramDate.toString());
		}

	}

}
