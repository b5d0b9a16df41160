/*
 * Deletes an event reminder by posting the reminder model as JSON to Command/DeleteEventRemind and
 * reports the status. DeleteEventRemind fills resultString, which returnState parses afterwards.
 */
package com.belnoria.xiaoxinhuan.Logic;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.belnoria.xiaoxinhuan.Model.EventReminderListModel;
import com.belnoria.xiaoxinhuan.util.HttpURLConnectionJson;
import com.belnoria.xiaoxinhuan.util.ResolveData;

import java.lang.reflect.Type;
import java.sql.Date;
import java.text.DateFormat;

public class DeleteEventRemindDAL {

	private Gson gson;
	/**
	 * Reply of the last post that succeeded; a failed post leaves it unchanged.
	 */
	private String resultString = null;

	/**
	 * Writes java.sql.Date fields as their toString text.
	 */
	public class SQLDateSerializer implements JsonSerializer<Date> {
		@Override
		public JsonElement serialize(Date src, Type arg1,
				JsonSerializationContext arg2) {
			return new JsonPrimitive(src.toString());
		}
	}

	/**
	 * The whole reminder model is serialized as the body, not just an id, so every field it holds
	 * is sent and logged.
	 */
	public String DeleteEventRemind(EventReminderListModel event) {
		this.gson = new GsonBuilder().registerTypeAdapter(Date.class, new SQLDateSerializer()).setDateFormat(DateFormat.LONG).create();

		Log.i("HttpURLConnection", "DeleteEventRemind:Json=" +this.gson.toJson(event));
		HttpURLConnectionJson Connection = new HttpURLConnectionJson("Command/DeleteEventRemind", this.gson.toJson(event));
		try {
			resultString = Connection.doPost();
			Log.i("HttpURLConnection", "DeleteEventRemind:result=" + resultString);
		} catch (Exception e) {
			e.printStackTrace();
			return "NetworkError";
		}
		return resultString;
	}

	/**
	 * Parses the status from the stored reply. Before any successful delete, the parser receives
	 * null.
	 */
	public int returnState() {
        
        return new ResolveData().returnState(resultString);
    }
}
