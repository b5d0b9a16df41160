/*
 * Fetches exception messages by posting an ExceptionMessageListRequestModel as JSON to
 * ExceptionMessage/ExceptionMessageList on the calling thread. It returns the raw reply, or
 * "NetworkError" when the post throws. The stored reply is then parsed through ResolveData, either
 * into a state code or into an ExceptionMessageListReturnModel. Both parsers therefore need
 * ExceptionMessageList to have run first.
 */
package com.belnoria.xiaoxinhuan.Logic;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.belnoria.xiaoxinhuan.Model.ExceptionMessageListRequestModel;
import com.belnoria.xiaoxinhuan.Model.ExceptionMessageListReturnModel;
import com.belnoria.xiaoxinhuan.util.HttpURLConnectionJson;
import com.belnoria.xiaoxinhuan.util.ResolveData;

import java.lang.reflect.Type;
import java.sql.Date;
import java.text.DateFormat;

public class ExceptionMessageListDAL {

	private Gson gson;
	/**
	 * Null until a reply arrives and kept unchanged when a post throws, so the parsers may see an
	 * earlier call's reply.
	 */
	private String resultString = null;

	public String ExceptionMessageList(
			ExceptionMessageListRequestModel exceptionMessageListRequestModel) {
		// The registered serializer handles java.sql.Date fields, and the LONG style handles
		// Gson's default dates.
		this.gson = new GsonBuilder()
				.registerTypeAdapter(Date.class, new SQLDateSerializer())
				.setDateFormat(DateFormat.LONG).create();

		Log.i("HttpURLConnection", "ExceptionMessageList:Json="
				+ gson.toJson(exceptionMessageListRequestModel));
		HttpURLConnectionJson Connection = new HttpURLConnectionJson(
				"ExceptionMessage/ExceptionMessageList",
				gson.toJson(exceptionMessageListRequestModel));
		try {
			this.resultString = Connection.doPost();
			Log.i("HttpURLConnection", "ExceptionMessageList:result="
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
	 * Reads the same stored reply as returnState, so the model and the state code match one
	 * response.
	 */
	public ExceptionMessageListReturnModel returnExceptionMessageListReturnModel(){
		ResolveData resolveData=new ResolveData();
		return resolveData.returnExceptionMessageListReturnModel(this.resultString);

	}

	/**
	 * Outputs java.sql.Date's toString form, yyyy-mm-dd.
	 */
	public class SQLDateSerializer implements JsonSerializer<Date> {
		public JsonElement serialize(Date paramDate, Type paramType,
				JsonSerializationContext paramJsonSerializationContext) {
			return new JsonPrimitive(paramDate.toString());
		}

	}

}
