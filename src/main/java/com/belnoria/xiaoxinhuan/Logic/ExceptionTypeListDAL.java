/*
 * Fetches exception types by posting an ExceptionTypeListRequestModel as JSON to
 * ExceptionMessage/ExceptionTypeList. It returns the raw reply, or "NetworkError" if the post
 * throws. The reply is kept in resultString, where returnState and
 * returnExceptionTypeListReturnModel parse it through ResolveData. Both therefore need
 * ExceptionTypeList to have been called first.
 */
package com.belnoria.xiaoxinhuan.Logic;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.belnoria.xiaoxinhuan.Model.ExceptionTypeListRequestModel;
import com.belnoria.xiaoxinhuan.Model.ExceptionTypeListReturnModel;
import com.belnoria.xiaoxinhuan.util.HttpURLConnectionJson;
import com.belnoria.xiaoxinhuan.util.ResolveData;

import java.lang.reflect.Type;
import java.sql.Date;
import java.text.DateFormat;

public class ExceptionTypeListDAL {

	private Gson gson;
	/**
	 * Last reply received; null before the first call and unchanged by a post that throws.
	 */
	private String resultString = null;

	public String ExceptionTypeList(
			ExceptionTypeListRequestModel exceptionTypeListRequestModel) {
		// java.sql.Date values go through SQLDateSerializer, while the LONG style covers other
		// date fields.
		this.gson = new GsonBuilder()
				.registerTypeAdapter(Date.class, new SQLDateSerializer())
				.setDateFormat(DateFormat.LONG).create();

		Log.i("HttpURLConnection", "ExceptionTypeList:Json="
				+ gson.toJson(exceptionTypeListRequestModel));
		HttpURLConnectionJson Connection = new HttpURLConnectionJson(
				"ExceptionMessage/ExceptionTypeList",
				gson.toJson(exceptionTypeListRequestModel));
		try {
			this.resultString = Connection.doPost();
			Log.i("HttpURLConnection", "ExceptionTypeList:result="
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
	 * Parses the same stored reply as returnState, so both results describe one response.
	 */
	public ExceptionTypeListReturnModel returnExceptionTypeListReturnModel(){
		ResolveData resolveData=new ResolveData();
		return resolveData.returnExceptionTypeListReturnModel(this.resultString);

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
