/*
 * Sends a person-tracking request as JSON to the "Device/PersonTracking" endpoint and keeps the
 * raw reply for later parsing. PersonDeviceList must run first. It serializes the model with a
 * freshly built Gson, posts it through HttpURLConnectionJson and stores the body in resultString.
 * returnState and returnDeviceListReturnModel each pass that stored string to a new ResolveData.
 */
package com.belnoria.xiaoxinhuan.Logic;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.belnoria.xiaoxinhuan.Model.DeviceListReturnModel;
import com.belnoria.xiaoxinhuan.Model.PersonTrackingRequestModel;
import com.belnoria.xiaoxinhuan.util.HttpURLConnectionJson;
import com.belnoria.xiaoxinhuan.util.ResolveData;

import java.lang.reflect.Type;
import java.sql.Date;
import java.text.DateFormat;

public class PersonTrackingDAL {
	
	private Gson gson;
	/**
	 * Holds the raw body of the last successful post. It stays null until a post succeeds, and a
	 * failed post leaves the earlier value in place.
	 */
	private String resultString = null;

	public String PersonDeviceList(PersonTrackingRequestModel personTrackingRequestModel ){

		gson = new GsonBuilder().
		 registerTypeAdapter(Date.class, new SQLDateSerializer()). 
		  setDateFormat(DateFormat.LONG). 
		  create(); 

		Log.i("HttpURLConnection","PersonTracking:Json="+gson.toJson(personTrackingRequestModel));
		HttpURLConnectionJson Connection = new HttpURLConnectionJson(
				"Device/PersonTracking",
				gson.toJson(personTrackingRequestModel));		
		
		try {
			resultString = Connection.doPost();
			Log.i("HttpURLConnection","PersonTracking:result="+resultString);
			return resultString;
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reached only when doPost throws. The caller gets the literal "NetworkError", and
		// resultString is not updated.
		return "NetworkError";
	}
	
	public int returnState() {
		ResolveData resolveData = new ResolveData();
		return resolveData.returnState(resultString);		
	}
	
	public DeviceListReturnModel returnDeviceListReturnModel() {
		ResolveData resolveData = new ResolveData();
		return resolveData.returnDeviceListReturnModel(resultString);		
	}

    public class SQLDateSerializer implements JsonSerializer<Date> 
    { 
         @Override
         public JsonElement serialize(final Date src, final Type 
typeOfSrc, final JsonSerializationContext context) 
         { 
            // Writes java.sql.Date fields as their toString text, in yyyy-mm-dd form.
            return new JsonPrimitive(src.toString()); 
        }
    }  

}
