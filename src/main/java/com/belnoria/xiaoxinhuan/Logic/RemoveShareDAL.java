/*
 * Posts a ShareListModel as JSON to "AuthShare/RemoveShare" and keeps the raw reply. RemoveShare
 * builds Gson, logs and sends the serialized model, and stores the body in resultString.
 * returnState parses that stored string, so it must follow RemoveShare on the same instance.
 */
package com.belnoria.xiaoxinhuan.Logic;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.belnoria.xiaoxinhuan.Model.ShareListModel;
import com.belnoria.xiaoxinhuan.util.HttpURLConnectionJson;
import com.belnoria.xiaoxinhuan.util.ResolveData;

import java.lang.reflect.Type;
import java.sql.Date;
import java.text.DateFormat;

public class RemoveShareDAL {
	
	private Gson gson;
	/**
	 * Holds the last successful reply. It stays null before the first success and keeps its value
	 * after a failure.
	 */
	private String resultString = null;

	public String RemoveShare(ShareListModel shareListModel ){

		gson = new GsonBuilder().
		 registerTypeAdapter(Date.class, new SQLDateSerializer()). 
		  setDateFormat(DateFormat.LONG). 
		  create(); 

		Log.i("HttpURLConnection","RemoveShare:Json="+gson.toJson(shareListModel));
		HttpURLConnectionJson Connection = new HttpURLConnectionJson(
				"AuthShare/RemoveShare",
				gson.toJson(shareListModel));		
		
		try {
			resultString = Connection.doPost();
			Log.i("HttpURLConnection","RemoveShare:result="+resultString);
			return resultString;
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Returned when doPost throws. The caller should test for this literal before trusting
		// returnState.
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
            // Writes java.sql.Date as its toString text, in yyyy-mm-dd form.
            return new JsonPrimitive(src.toString()); 
        }
    }  

}
