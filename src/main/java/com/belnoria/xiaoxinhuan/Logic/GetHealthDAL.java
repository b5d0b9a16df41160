/*
 * Posts a health query as JSON to Health/GetHealth and keeps the raw reply, so that the state
 * code, total step count and step list can be parsed from it afterwards. GetHealth must run first,
 * because every return method reads resultString, which stays null until a request succeeds. The
 * request JSON comes from a Gson that writes java.sql.Date fields through the nested serializer.
 */
package com.belnoria.xiaoxinhuan.Logic;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.belnoria.xiaoxinhuan.Model.GetHealthModel;
import com.belnoria.xiaoxinhuan.Model.ReturnHealthListModel;
import com.belnoria.xiaoxinhuan.util.HttpURLConnectionJson;
import com.belnoria.xiaoxinhuan.util.ResolveData;

import java.lang.reflect.Type;
import java.sql.Date;
import java.text.DateFormat;

public class GetHealthDAL {
	/**
	 * Holds the reply of the last successful GetHealth call; a call that fails with "NetworkError"
	 * leaves it unchanged.
	 */
	private String resultString = null;
	private Gson gson;

	public String GetHealth(GetHealthModel getHealthModel) {
		this.gson = new GsonBuilder().registerTypeAdapter(Date.class, new SQLDateSerializer()).setDateFormat(DateFormat.LONG).create();
		Log.i("HttpURLConnection", "GetHealth:Json="+gson.toJson(getHealthModel));
		HttpURLConnectionJson Connection = new HttpURLConnectionJson("Health/GetHealth", gson.toJson(getHealthModel));
		try {
			resultString = Connection.doPost();
			Log.i("HttpURLConnection", "GetHealth:result="+resultString);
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

	//返回计步总步数
	public int returnStepCount() {
		return new ResolveData().returnStepCount(resultString);
	}

	//返回计步集合
	public ReturnHealthListModel returnReturnHealthListModel() {
		return new ResolveData().returnReturnHealthListModel(resultString);
	}

	/**
	 * Writes a java.sql.Date as its toString text, in yyyy-mm-dd form.
	 */
	public class SQLDateSerializer implements JsonSerializer<Date> {
		@Override
		public JsonElement serialize(Date arg0, Type arg1, JsonSerializationContext arg2) {
			return new JsonPrimitive(arg0.toString());
		}

	}
}
