/*
 * Posts a RegisterRequestModel as JSON to "User/RegisterNeedSMSCode" and keeps the raw reply.
 * Register must run first. It stores the body in resultString, which returnState and
 * returnRegisterModel each parse with their own ResolveData instance.
 */
package com.belnoria.xiaoxinhuan.Logic;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.belnoria.xiaoxinhuan.Model.RegisterModel;
import com.belnoria.xiaoxinhuan.Model.RegisterRequestModel;
import com.belnoria.xiaoxinhuan.util.HttpURLConnectionJson;
import com.belnoria.xiaoxinhuan.util.ResolveData;

import java.lang.reflect.Type;
import java.sql.Date;
import java.text.DateFormat;

public class RegisterDAL {
	
	private Gson gson;
	/**
	 * Holds the raw reply from the last successful Register call. It stays null until one
	 * succeeds.
	 */
	private String resultString = null;

	public String Register(RegisterRequestModel registerRequestModel ){

		gson = new GsonBuilder().
		 registerTypeAdapter(Date.class, new SQLDateSerializer()). 
		  setDateFormat(DateFormat.LONG). 
		  create(); 

		// Only a fixed marker is logged for the outgoing request, so the serialized model does not
		// appear in the log, while the reply is logged in full below.
		Log.i("HttpURLConnection","registerRequestModel:request");
		HttpURLConnectionJson Connection = new HttpURLConnectionJson(
				"User/RegisterNeedSMSCode",
				gson.toJson(registerRequestModel));		
		
		try {
			resultString = Connection.doPost();
			Log.i("HttpURLConnection","registerRequestModel:result="+resultString);
			return resultString;
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Returned when the post throws. resultString is left as it was, so the readers then parse
		// the previous reply.
		return "NetworkError";
	}
	
	public int returnState() {
		ResolveData resolveData = new ResolveData();
		return resolveData.returnState(resultString);		
	}
	
	public RegisterModel returnRegisterModel() {
		ResolveData resolveData = new ResolveData();
		return resolveData.returnRegisterModel(resultString);		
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
