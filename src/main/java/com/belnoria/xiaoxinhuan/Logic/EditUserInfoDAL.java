/*
 * Saves user details by posting a UserInfoModel as JSON to User/EditUserInfo on the calling
 * thread. It returns the server's reply, or "NetworkError" if the post throws. The reply is stored
 * so that returnState can then parse its state code through ResolveData.
 */
package com.belnoria.xiaoxinhuan.Logic;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.belnoria.xiaoxinhuan.Model.UserInfoModel;
import com.belnoria.xiaoxinhuan.util.HttpURLConnectionJson;
import com.belnoria.xiaoxinhuan.util.ResolveData;

import java.lang.reflect.Type;
import java.sql.Date;
import java.text.DateFormat;

public class EditUserInfoDAL {

	private Gson gson;
	/**
	 * Stays null until the first reply and is not overwritten when a post throws.
	 */
	private String resultString = null;

	public String EditUserInfo(UserInfoModel userInfoModel) {
		// java.sql.Date fields go through SQLDateSerializer, and the LONG style covers Gson's
		// default date handling.
		this.gson = new GsonBuilder()
				.registerTypeAdapter(Date.class, new SQLDateSerializer())
				.setDateFormat(DateFormat.LONG).create();
		Log.i("HttpURLConnection", "EditUserInfo:Json="
				+ gson.toJson(userInfoModel));
		HttpURLConnectionJson Connection = new HttpURLConnectionJson(
				"User/EditUserInfo", gson.toJson(userInfoModel));
		try {
			this.resultString = Connection.doPost();
			Log.i("HttpURLConnection", "EditUserInfo:result="
					+ this.resultString);
			return this.resultString;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "NetworkError";
	}

	/**
	 * Parses whatever EditUserInfo last stored, so call it after that method.
	 */
	public int returnState() {
		ResolveData resolveData = new ResolveData();
		return resolveData.returnState(this.resultString);
	}

	/**
	 * Emits java.sql.Date's yyyy-mm-dd toString text.
	 */
	public class SQLDateSerializer implements JsonSerializer<Date> {
		public JsonElement serialize(Date paramDate, Type paramType,
				JsonSerializationContext paramJsonSerializationContext) {
			return new JsonPrimitive(paramDate.toString());
		}

	}

}
