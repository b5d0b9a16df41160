/*
 * Requests a device's friend list by posting a TouchMakeFriendListRequestModel as JSON to
 * Device/DeviceFriends. It returns the raw reply, or "NetworkError" when the post throws. The
 * reply is stored in resultString. Both return methods then parse that stored text through
 * ResolveData: one yields the state code, the other a TouchMakeFriendListReturnModel. They
 * therefore depend on DeviceFriends having run first.
 */
package com.belnoria.xiaoxinhuan.Logic;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.belnoria.xiaoxinhuan.Model.TouchMakeFriendListRequestModel;
import com.belnoria.xiaoxinhuan.Model.TouchMakeFriendListReturnModel;
import com.belnoria.xiaoxinhuan.util.HttpURLConnectionJson;
import com.belnoria.xiaoxinhuan.util.ResolveData;

import java.lang.reflect.Type;
import java.sql.Date;
import java.text.DateFormat;

public class DeviceFriendsDAL {

	private Gson gson;
	/**
	 * Shared by both parsers; a post that throws keeps the previous reply, and before any call it
	 * is null.
	 */
	private String resultString = null;

	public String DeviceFriends(
			TouchMakeFriendListRequestModel touchMakeFriendListRequestModel) {
		// java.sql.Date values go through SQLDateSerializer, and other date fields use the LONG
		// style.
		this.gson = new GsonBuilder()
				.registerTypeAdapter(Date.class, new SQLDateSerializer())
				.setDateFormat(DateFormat.LONG).create();
		Log.i("HttpURLConnection", "DeviceFriends:Json="
				+ gson.toJson(touchMakeFriendListRequestModel));
		HttpURLConnectionJson Connection = new HttpURLConnectionJson(
				"Device/DeviceFriends",
				gson.toJson(touchMakeFriendListRequestModel));
		try {
			this.resultString = Connection.doPost();
			Log.i("HttpURLConnection", "DeviceFriends:result="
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
	 * Parses the same stored reply that returnState reads, so the model and the state code always
	 * come from the same response.
	 */
	public TouchMakeFriendListReturnModel returnTouchMakeFriendListReturnModel(){
		ResolveData resolveData=new ResolveData();
		return resolveData.returnTouchMakeFriendListReturnModel(this.resultString);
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
