/*
 * Posts a HealthSettingModel as JSON to Health/GetHealthInfoConfig and keeps the reply, so that
 * returnState and returnHealthSettingModel can parse it later. The same model type serves as the
 * request and as the parsed result, and GetHealthInfoConfig must be called before either parser.
 */
package com.belnoria.xiaoxinhuan.Logic;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.belnoria.xiaoxinhuan.Model.HealthSettingModel;
import com.belnoria.xiaoxinhuan.util.HttpURLConnectionJson;
import com.belnoria.xiaoxinhuan.util.ResolveData;

import java.lang.reflect.Type;
import java.sql.Date;
import java.text.DateFormat;

public class GetHealthInfoConfigDAL {
	private String resultString = null;
	private Gson gson;

	public String GetHealthInfoConfig(HealthSettingModel getHealthModel) {
		// A new Gson is built on each call, and its SQLDateSerializer writes java.sql.Date fields
		// as their toString text, yyyy-mm-dd.
		this.gson = new GsonBuilder().registerTypeAdapter(Date.class, new SQLDateSerializer()).setDateFormat(DateFormat.LONG).create();
		Log.i("HttpURLConnection", "GetHealthInfoConfig:Json="+gson.toJson(getHealthModel));
		HttpURLConnectionJson Connection = new HttpURLConnectionJson("Health/GetHealthInfoConfig", gson.toJson(getHealthModel));
		try {
			resultString = Connection.doPost();
			Log.i("HttpURLConnection", "GetHealthInfoConfig:result="+resultString);
			return resultString;
		}catch (Exception e){
			e.printStackTrace();
			// On failure resultString is not touched, so later parsing reads the previous reply,
			// or null if no call has succeeded.
			return "NetworkError";
		}

	}

	//返回状态码
	public int returnState() {
		return new ResolveData().returnState(resultString);
	}


	public HealthSettingModel returnHealthSettingModel() {
		return new ResolveData().returnHealthSettingModel(resultString);
	}

	public class SQLDateSerializer implements JsonSerializer<Date> {
		@Override
		public JsonElement serialize(Date arg0, Type arg1, JsonSerializationContext arg2) {
			return new JsonPrimitive(arg0.toString());
		}

	}
}
