/*
 * Sends a command to "Open/SendCommand" through HttpUtils.queryStringForPostNew and keeps the
 * reply for returnState. Unlike the other request methods here, the JSON built by Gson is only
 * logged. The request itself carries the model's getRequestParams.
 */
package com.belnoria.xiaoxinhuan.Logic;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.belnoria.xiaoxinhuan.Model.SendCommandNewModel;
import com.belnoria.xiaoxinhuan.util.HttpUtils;
import com.belnoria.xiaoxinhuan.util.ResolveData;

import java.lang.reflect.Type;
import java.sql.Date;
import java.text.DateFormat;

public class SendCommandNewDAL {
	
	private Gson gson;
	/**
	 * Holds the reply from the last successful send. It is null before one succeeds.
	 */
	private String resultString = null;

	public String SendCommand(SendCommandNewModel sendCommandNewModel ){

		gson = new GsonBuilder().
		 registerTypeAdapter(Date.class, new SQLDateSerializer()). 
		  setDateFormat(DateFormat.LONG). 
		  create(); 

		// This serialization feeds only the log line. The parameters that are actually sent come
		// from getRequestParams below.
		Log.i("HttpURLConnection","SendCommandNew:Json="+gson.toJson(sendCommandNewModel));
		
		try {
			resultString = HttpUtils.queryStringForPostNew("Open/SendCommand",sendCommandNewModel.getRequestParams());
			Log.i("HttpURLConnection","SendCommandNew:result="+resultString);
			return resultString;
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Returned on any exception from the send, and resultString is not updated.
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
            // Writes java.sql.Date fields as toString text, in yyyy-mm-dd form.
            return new JsonPrimitive(src.toString()); 
        }
    }  

}
