/*
 * Posts a RegisterOldModel as JSON to "User/Register" and keeps the reply for several readers.
 * Register stores the body in resultString. returnState, returnUserId, returnAccessToken,
 * returnRegisterUserModel and returnValidateThirdReturnModel each parse that same string through a
 * new ResolveData. Call Register before any reader. Each reader parses the whole reply again, so
 * reading several values repeats the parse.
 */
package com.belnoria.xiaoxinhuan.Logic;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.belnoria.xiaoxinhuan.Model.RegisterOldModel;
import com.belnoria.xiaoxinhuan.Model.RegisterUserModel;
import com.belnoria.xiaoxinhuan.Model.ValidateThirdReturnModel;
import com.belnoria.xiaoxinhuan.util.HttpURLConnectionJson;
import com.belnoria.xiaoxinhuan.util.ResolveData;

import java.lang.reflect.Type;
import java.sql.Date;
import java.text.DateFormat;

public class RegisterOldDAL {
	
	private Gson gson;
	/**
	 * Holds the raw reply shared by all five readers. It is null until Register succeeds once, and
	 * a failed call leaves it unchanged.
	 */
	private String resultString = null;

	public String Register(RegisterOldModel registerModel ){

		gson = new GsonBuilder().
		 registerTypeAdapter(Date.class, new SQLDateSerializer()). 
		  setDateFormat(DateFormat.LONG). 
		  create(); 

		// Only a fixed marker is logged for the request, so the model's JSON stays out of the log.
		Log.i("HttpURLConnection","Register:request");
		HttpURLConnectionJson Connection = new HttpURLConnectionJson(
				"User/Register",
				gson.toJson(registerModel));		
		
		try {
			resultString = Connection.doPost();
			Log.i("HttpURLConnection","Register:result="+resultString);
			return resultString;
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Returned when the post throws. The readers then still see whatever reply was stored
		// before.
		return "NetworkError";
	}
	
	public int returnState() {
		ResolveData resolveData = new ResolveData();
		return resolveData.returnState(resultString);		
	}
	
	public int returnUserId() {
		ResolveData resolveData = new ResolveData();
		return resolveData.returnUserId(resultString);		
	}
	
	public String returnAccessToken() {
		ResolveData resolveData = new ResolveData();
		return resolveData.returnAccessToken(resultString);
	}
	
	public RegisterUserModel returnRegisterUserModel() {
		ResolveData resolveData = new ResolveData();
		return resolveData.returnRegisterUserModel(resultString);		
	}
	
	public ValidateThirdReturnModel returnValidateThirdReturnModel() {
		ResolveData resolveData = new ResolveData();
		return resolveData.returnValidateThirdReturnModel(resultString);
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
