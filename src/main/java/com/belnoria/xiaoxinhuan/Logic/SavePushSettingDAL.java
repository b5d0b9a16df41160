/*
 * Posts a SavePushSettingModel as JSON to "Push/SavePushSetting" and keeps the reply.
 * SavePushSetting builds Gson, logs the serialized model, posts it and stores the body in
 * resultString. returnState parses that string for a state code, so it must be called after
 * SavePushSetting on the same object.
 */
package com.belnoria.xiaoxinhuan.Logic;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.belnoria.xiaoxinhuan.Model.SavePushSettingModel;
import com.belnoria.xiaoxinhuan.util.HttpURLConnectionJson;
import com.belnoria.xiaoxinhuan.util.ResolveData;

import java.lang.reflect.Type;
import java.sql.Date;
import java.text.DateFormat;

public class SavePushSettingDAL {
	
	private Gson gson;
	/**
	 * Holds the last successful reply. It is null until one arrives and is kept as is when a later
	 * post fails.
	 */
	private String resultString = null;

	public String SavePushSetting(SavePushSettingModel savePushSettingModel ){

		gson = new GsonBuilder().
		 registerTypeAdapter(Date.class, new SQLDateSerializer()). 
		  setDateFormat(DateFormat.LONG). 
		  create(); 

		Log.i("HttpURLConnection","SavePushSettingModel="+gson.toJson(savePushSettingModel));
		HttpURLConnectionJson Connection = new HttpURLConnectionJson(
				"Push/SavePushSetting",
				gson.toJson(savePushSettingModel));		
		
		try {
			resultString = Connection.doPost();
			Log.i("HttpURLConnection","SavePushSettingModel:result="+resultString);
			return resultString;
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Returned when doPost throws, so callers can tell a failed send apart from a server
		// reply.
		return "NetworkError";
	}
	
	public int returnState() {
		ResolveData resolveData = new ResolveData();
		return resolveData.returnState(resultString);		
	}

    public class SQLDateSerializer implements JsonSerializer<Date> 
    { 
         @Override
         public JsonElement serialize(final Date src, final Type 
typeOfSrc, final JsonSerializationContext context) 
         { 
            // Serializes java.sql.Date as its toString text, in yyyy-mm-dd form.
            return new JsonPrimitive(src.toString()); 
        }
    }  

}
