/*
 * Sends a change-password request as JSON to User/ChangePassword and exposes the resulting status.
 * ChangePassword performs the post and saves the reply, and returnState reads that saved reply, so
 * it must run after a successful ChangePassword on the same object.
 */
package com.belnoria.xiaoxinhuan.Logic;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.belnoria.xiaoxinhuan.Model.ChangePasswordRequestModel;
import com.belnoria.xiaoxinhuan.util.HttpURLConnectionJson;
import com.belnoria.xiaoxinhuan.util.ResolveData;

import java.lang.reflect.Type;
import java.sql.Date;
import java.text.DateFormat;

public class ChangePasswordDAL {

	private Gson gson;
	/**
	 * Saved reply used by returnState. A failed post leaves any previous reply here.
	 */
	private String resultString = null;


	/**
	 * Emits java.sql.Date values as their toString text instead of Gson's default form.
	 */
	public class SQLDateSerializer implements JsonSerializer<Date> {
		@Override
		public JsonElement serialize(Date src, Type arg1,
									 JsonSerializationContext arg2) {
			return new JsonPrimitive(src.toString());
		}
	}

	public String ChangePassword(ChangePasswordRequestModel changePasswordRequestModel) {
		this.gson = new GsonBuilder().registerTypeAdapter(Date.class, new SQLDateSerializer()).setDateFormat(DateFormat.LONG).create();

		// the request body holds passwords, so it is not logged
		Log.i("HttpURLConnection", "ChangePassword:Json");
		HttpURLConnectionJson Connection = new HttpURLConnectionJson("User/ChangePassword", this.gson.toJson(changePasswordRequestModel));
		try {
			resultString = Connection.doPost();
			Log.i("HttpURLConnection", "ChangePassword:result=" + resultString);
		} catch (Exception e) {
			e.printStackTrace();
			// Callers can tell a transport failure from a server answer by this fixed
			// "NetworkError" value.
			return "NetworkError";
		}
		return resultString;
	}

	/**
	 * Status read from the saved reply. Before any successful post, the parser receives null.
	 */
	public int returnState() {

		return new ResolveData().returnState(resultString);
	}


}
