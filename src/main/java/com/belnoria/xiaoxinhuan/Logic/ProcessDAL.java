/*
 * Posts a RequestListModel as JSON to the "AuthShare/Process" endpoint and keeps the reply so
 * returnState can read a state code from it. Process builds Gson, logs and sends the serialized
 * model, and stores the body in resultString. returnState must therefore be called after Process.
 */
package com.belnoria.xiaoxinhuan.Logic;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.belnoria.xiaoxinhuan.Model.RequestListModel;
import com.belnoria.xiaoxinhuan.util.HttpURLConnectionJson;
import com.belnoria.xiaoxinhuan.util.ResolveData;

import java.lang.reflect.Type;
import java.sql.Date;
import java.text.DateFormat;

public class ProcessDAL {
	
	private Gson gson;
	/**
	 * Holds the last successful reply. It stays null before any success and is not cleared by a
	 * failed call.
	 */
	private String resultString = null;

	public String Process(RequestListModel requestListModel ){

		gson = new GsonBuilder().
		 registerTypeAdapter(Date.class, new SQLDateSerializer()). 
		  setDateFormat(DateFormat.LONG). 
		  create(); 

		Log.i("HttpURLConnection","Process:Json="+gson.toJson(requestListModel));
		HttpURLConnectionJson Connection = new HttpURLConnectionJson(
				"AuthShare/Process",
				gson.toJson(requestListModel));		
		
		try {
			resultString = Connection.doPost();
			Log.i("HttpURLConnection","Process:result="+resultString);
			return resultString;
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Returned when doPost throws. resultString then still holds the earlier reply, or null on
		// the first call.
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
            // Emits the date's toString text, in yyyy-mm-dd form.
            return new JsonPrimitive(src.toString()); 
        }
    }  

}
