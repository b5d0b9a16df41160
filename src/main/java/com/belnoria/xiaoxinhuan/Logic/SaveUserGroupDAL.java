/*
 * Posts a GroupListModel as JSON to "Group/SaveUserGroup" and keeps the reply. SaveUserGroup
 * stores the body in resultString. returnState and returnId each parse it through a new
 * ResolveData, one for the state code and one for an id. Both readers depend on SaveUserGroup
 * having been called first.
 */
package com.belnoria.xiaoxinhuan.Logic;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.belnoria.xiaoxinhuan.Model.GroupListModel;
import com.belnoria.xiaoxinhuan.util.HttpURLConnectionJson;
import com.belnoria.xiaoxinhuan.util.ResolveData;

import java.lang.reflect.Type;
import java.sql.Date;
import java.text.DateFormat;

public class SaveUserGroupDAL {
	
	private Gson gson;
	/**
	 * Holds the raw reply used by both readers. It is null until a post succeeds.
	 */
	private String resultString = null;

	public String SaveUserGroup(GroupListModel userGroupModel ){

		gson = new GsonBuilder().
		 registerTypeAdapter(Date.class, new SQLDateSerializer()). 
		  setDateFormat(DateFormat.LONG). 
		  create(); 

		Log.i("HttpURLConnection","SaveUserGroup:Json="+gson.toJson(userGroupModel));
		HttpURLConnectionJson Connection = new HttpURLConnectionJson(
				"Group/SaveUserGroup",
				gson.toJson(userGroupModel));		
		
		try {
			resultString = Connection.doPost();
			Log.i("HttpURLConnection","SaveUserGroup:result="+resultString);
			return resultString;
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Returned on any exception. resultString then still holds the previous reply.
		return "NetworkError";
	}
	
	public int returnState() {
		ResolveData resolveData = new ResolveData();
		return resolveData.returnState(resultString);		
	}
	
	/**
	 * Parses the same stored reply again, this time for an id value.
	 */
	public int returnId() {
		ResolveData resolveData = new ResolveData();
		return resolveData.returnId(resultString);		
	}

    public class SQLDateSerializer implements JsonSerializer<Date> 
    { 
         @Override
         public JsonElement serialize(final Date src, final Type 
typeOfSrc, final JsonSerializationContext context) 
         { 
            // Writes java.sql.Date as toString text, in yyyy-mm-dd form.
            return new JsonPrimitive(src.toString()); 
        }
    }  

}
