/*
 * Posts a TouchMakeFriendListRequestModel as JSON to "Device/RemoveDeviceFriends" and keeps the
 * reply. RemoveDeviceFriends serializes and logs the model, sends it through HttpURLConnectionJson
 * and stores the body in resultString. returnState then reads a state code from that string, so it
 * only reflects a call made earlier on this same object.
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
import com.belnoria.xiaoxinhuan.util.HttpURLConnectionJson;
import com.belnoria.xiaoxinhuan.util.ResolveData;

import java.lang.reflect.Type;
import java.sql.Date;
import java.text.DateFormat;

public class RemoveDeviceFriendsDAL {
	
	private Gson gson;
	/**
	 * Holds the last successful reply. It is null until then and is not reset when a later post
	 * fails.
	 */
	private String resultString = null;

	public String RemoveDeviceFriends(TouchMakeFriendListRequestModel shareListModel ){

		gson = new GsonBuilder().
		 registerTypeAdapter(Date.class, new SQLDateSerializer()). 
		  setDateFormat(DateFormat.LONG). 
		  create(); 

		Log.i("HttpURLConnection","RemoveDeviceFriends:Json="+gson.toJson(shareListModel));
		HttpURLConnectionJson Connection = new HttpURLConnectionJson(
				"Device/RemoveDeviceFriends",
				gson.toJson(shareListModel));		
		
		try {
			resultString = Connection.doPost();
			Log.i("HttpURLConnection","RemoveDeviceFriends:result="+resultString);
			return resultString;
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Returned on any exception from doPost, in place of a server body.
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
            // Emits java.sql.Date values as their toString text, in yyyy-mm-dd form.
            return new JsonPrimitive(src.toString()); 
        }
    }  

}
