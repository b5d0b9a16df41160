/*
 * Posts a DeviceInformationReturnModel as JSON to "Person/SavePersonProfile" and keeps the reply.
 * SavePersonProfile serializes the model once for the log and once for the request body, then
 * stores the server's answer in resultString. returnState reads a state code from that stored
 * answer and so depends on SavePersonProfile having run.
 */
package com.belnoria.xiaoxinhuan.Logic;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.belnoria.xiaoxinhuan.Model.DeviceInformationReturnModel;
import com.belnoria.xiaoxinhuan.util.HttpURLConnectionJson;
import com.belnoria.xiaoxinhuan.util.ResolveData;

import java.lang.reflect.Type;
import java.sql.Date;
import java.text.DateFormat;

public class SavePersonProfileDAL {
	
	private Gson gson;
	/**
	 * Holds the last successful reply. It stays null before any success and is unchanged by a
	 * failed call.
	 */
	private String resultString = null;

	public String SavePersonProfile(DeviceInformationReturnModel deviceInformationReturnModel ){

		gson = new GsonBuilder().
		 registerTypeAdapter(Date.class, new SQLDateSerializer()). 
		  setDateFormat(DateFormat.LONG). 
		  create(); 

		Log.i("HttpURLConnection","SavePersonProfile:Json="+gson.toJson(deviceInformationReturnModel));
		HttpURLConnectionJson Connection = new HttpURLConnectionJson(
				"Person/SavePersonProfile",
				gson.toJson(deviceInformationReturnModel));		
		
		try {
			resultString = Connection.doPost();
			Log.i("HttpURLConnection","SavePersonProfile:result="+resultString);
			return resultString;
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Returned when the post throws, in place of any server body.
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
