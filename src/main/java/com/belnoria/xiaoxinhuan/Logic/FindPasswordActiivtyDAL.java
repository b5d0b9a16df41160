/*
 * Posts a FindPasswordModel as JSON to User/FindPassword on the calling thread. It returns the
 * server's reply, or "NetworkError" when the post throws. The reply is stored so that returnState
 * can parse its state code through ResolveData afterwards.
 */
package com.belnoria.xiaoxinhuan.Logic;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.belnoria.xiaoxinhuan.Model.FindPasswordModel;
import com.belnoria.xiaoxinhuan.util.HttpURLConnectionJson;
import com.belnoria.xiaoxinhuan.util.ResolveData;

import java.lang.reflect.Type;
import java.sql.Date;
import java.text.DateFormat;

public class FindPasswordActiivtyDAL {

	private Gson gson;
	/**
	 * Null until the first reply, and kept as is when a post throws.
	 */
	private String resultString = null;

	public String FindPassword(FindPasswordModel paramFindPasswordModel) {
		// java.sql.Date fields use SQLDateSerializer, and the LONG style covers Gson's default
		// date handling.
		this.gson = new GsonBuilder()
				.registerTypeAdapter(Date.class, new SQLDateSerializer())
				.setDateFormat(DateFormat.LONG).create();
		Log.i("HttpURLConnection", "FindPassword:Json="
				+ this.gson.toJson(paramFindPasswordModel));
		HttpURLConnectionJson Connection = new HttpURLConnectionJson(
				"User/FindPassword", this.gson.toJson(paramFindPasswordModel));
		try {
			this.resultString = Connection.doPost();
			Log.i("HttpURLConnection", "FindPassword:result="
					+ this.resultString);
			return this.resultString;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "NetworkError";
	}

	/**
	 * Reads the stored reply, so it reports on the last FindPassword call that got one.
	 */
	public int returnState(){
		ResolveData resolveData=new ResolveData();
		return resolveData.returnState(this.resultString);
	}

	/**
	 * Emits java.sql.Date's toString text, yyyy-mm-dd.
	 */
	public class SQLDateSerializer implements JsonSerializer<Date> {
		public JsonElement serialize(Date paramDate, Type paramType,
				JsonSerializationContext paramJsonSerializationContext) {
			return new JsonPrimitive(paramDate.toString());
		}

	}

}
