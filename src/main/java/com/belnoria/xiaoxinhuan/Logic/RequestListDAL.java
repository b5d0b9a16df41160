/*
 * Posts a RequestListRequestModel as JSON to "AuthShare/RequestList" and keeps the raw reply.
 * RequestList must be called first: it stores the body in resultString. returnState and
 * returnRequestListReturnModel then each hand that string to a fresh ResolveData, one for the
 * state code and one for the parsed list model.
 */
package com.belnoria.xiaoxinhuan.Logic;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.belnoria.xiaoxinhuan.Model.RequestListRequestModel;
import com.belnoria.xiaoxinhuan.Model.RequestListReturnModel;
import com.belnoria.xiaoxinhuan.util.HttpURLConnectionJson;
import com.belnoria.xiaoxinhuan.util.ResolveData;

import java.lang.reflect.Type;
import java.sql.Date;
import java.text.DateFormat;

public class RequestListDAL {
	
	private Gson gson;
	/**
	 * Holds the reply from the last successful post, shared by both readers. It is null until a
	 * post succeeds.
	 */
	private String resultString = null;

	public String RequestList(RequestListRequestModel requestListRequestModel ){

		gson = new GsonBuilder().
		 registerTypeAdapter(Date.class, new SQLDateSerializer()). 
		  setDateFormat(DateFormat.LONG). 
		  create(); 

		Log.i("HttpURLConnection","RequestList:Json="+gson.toJson(requestListRequestModel));
		HttpURLConnectionJson Connection = new HttpURLConnectionJson(
				"AuthShare/RequestList",
				gson.toJson(requestListRequestModel));		
		
		try {
			resultString = Connection.doPost();
			Log.i("HttpURLConnection","RequestList:result="+resultString);
			return resultString;
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Returned if doPost throws. resultString keeps its earlier value, so the readers would
		// parse an older reply or null.
		return "NetworkError";
	}
	
	public int returnState() {
		ResolveData resolveData = new ResolveData();
		return resolveData.returnState(resultString);		
	}
	
	public RequestListReturnModel returnRequestListReturnModel() {
		ResolveData resolveData = new ResolveData();
		return resolveData.returnRequestListReturnModel(resultString);		
	}

    public class SQLDateSerializer implements JsonSerializer<Date> 
    { 
         @Override
         public JsonElement serialize(final Date src, final Type 
typeOfSrc, final JsonSerializationContext context) 
         { 
            // Emits java.sql.Date fields as toString text, in yyyy-mm-dd form.
            return new JsonPrimitive(src.toString()); 
        }
    }  

}
