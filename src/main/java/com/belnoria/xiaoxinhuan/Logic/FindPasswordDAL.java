/*
 * Posts a FindPasswordRequestModel as JSON to User/ChangePasswordNeedSMSCode on the calling
 * thread. It returns the reply, or "NetworkError" if the post throws. The reply is stored so that
 * returnState can parse its state code through ResolveData once FindPassword has run.
 */
package com.belnoria.xiaoxinhuan.Logic;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.belnoria.xiaoxinhuan.Model.FindPasswordRequestModel;
import com.belnoria.xiaoxinhuan.util.HttpURLConnectionJson;
import com.belnoria.xiaoxinhuan.util.ResolveData;

import java.lang.reflect.Type;
import java.sql.Date;
import java.text.DateFormat;

public class FindPasswordDAL {

	private Gson gson;
	/**
	 * Keeps the last reply; null before any call, and not overwritten when a post throws.
	 */
	private String resultString = null;

	public String FindPassword(
			FindPasswordRequestModel paramFindPasswordRequestModel) {
		this.gson = new GsonBuilder()
				.registerTypeAdapter(Date.class, new SQLDateSerializer())
				.setDateFormat(DateFormat.LONG).create();
		// Unlike the request body, this log line is a fixed marker, so the model's JSON does not
		// reach the log.
		Log.i("HttpURLConnection", "findPasswordRequestModel:request");
		HttpURLConnectionJson Connection = new HttpURLConnectionJson(
				"User/ChangePasswordNeedSMSCode",
				this.gson.toJson(paramFindPasswordRequestModel));
		try {
			this.resultString = Connection.doPost();
			Log.i("HttpURLConnection", "findPasswordRequestModel:result="
					+ this.resultString);
			return this.resultString;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "NetworkError";
	}

	/**
	 * Parses the stored reply, so it reflects the most recent FindPassword call that got one.
	 */
	public int returnState() {
		ResolveData resolveData = new ResolveData();
		return resolveData.returnState(this.resultString);
	}

	/**
	 * Writes a java.sql.Date in its yyyy-mm-dd toString form.
	 */
	public class SQLDateSerializer implements JsonSerializer<Date> {
		public JsonElement serialize(Date paramDate, Type paramType,
				JsonSerializationContext paramJsonSerializationContext) {
			return new JsonPrimitive(paramDate.toString());
		}

	}

}
