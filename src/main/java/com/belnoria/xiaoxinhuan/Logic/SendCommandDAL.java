/*
 * Posts a SendCommandModel as JSON to "Command/SendCommand" and keeps the reply. SendCommand
 * serializes and logs the model, sends it through HttpURLConnectionJson and stores the body in
 * resultString. returnState reads a state code from that stored body, so it is meaningful only
 * after SendCommand has run on this instance.
 */
package com.belnoria.xiaoxinhuan.Logic;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.belnoria.xiaoxinhuan.Model.SendCommandModel;
import com.belnoria.xiaoxinhuan.util.HttpURLConnectionJson;
import com.belnoria.xiaoxinhuan.util.ResolveData;

import java.lang.reflect.Type;
import java.sql.Date;
import java.text.DateFormat;

public class SendCommandDAL {
	
	private Gson gson;
	/**
	 * Holds the last successful reply. It stays null before the first success.
	 */
	private String resultString = null;

	public String SendCommand(SendCommandModel sendCommandModel ){

		gson = new GsonBuilder().
		 registerTypeAdapter(Date.class, new SQLDateSerializer()). 
		  setDateFormat(DateFormat.LONG). 
		  create(); 

		Log.i("HttpURLConnection","SendCommand:Json="+gson.toJson(sendCommandModel));
		HttpURLConnectionJson Connection = new HttpURLConnectionJson(
				"Command/SendCommand",
				gson.toJson(sendCommandModel));		
		
		try {
			resultString = Connection.doPost();
			Log.i("HttpURLConnection","SendCommand:result="+resultString);
			return resultString;
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Returned when doPost throws. resultString is left unchanged.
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
            // Emits java.sql.Date as toString text, in yyyy-mm-dd form.
            return new JsonPrimitive(src.toString()); 
        }
    }  

}
