/*
 * Sends one voice upload request and keeps the server reply. VoiceUpload turns the model into JSON
 * with a Gson whose nested serializer writes java.sql.Date fields, posts it to Files/VoiceUpload,
 * and stores the reply text in resultString. returnState parses that stored reply, so it describes
 * the latest successful post. Before any post succeeds it passes ResolveData a null string.
 */
package com.belnoria.xiaoxinhuan.Logic;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.belnoria.xiaoxinhuan.Model.VoiceUploadModel;
import com.belnoria.xiaoxinhuan.util.HttpURLConnectionJson;
import com.belnoria.xiaoxinhuan.util.ResolveData;

import java.lang.reflect.Type;
import java.text.DateFormat;

public class VoiceUploadDAL {
	private String resultString = null;
	private Gson gson;
	public VoiceUploadDAL() {
	}

	public String VoiceUpload(VoiceUploadModel voiceUploadModel){
		
		// A new Gson is built on every call. The registered adapter handles java.sql.Date fields,
		// while setDateFormat(DateFormat.LONG) sets the style for the default Date adapter.
		gson = new GsonBuilder() 
		.registerTypeAdapter(java.sql.Date.class, new SQLDateSerializer())
		.setDateFormat(DateFormat.LONG) 
		.create();
		
		Log.i("HttpURLConnection","SerialNumber="+voiceUploadModel.SerialNumber+",IdentityID="+
                voiceUploadModel.IdentityID+",Long="+voiceUploadModel.Long+",VoiceTime="+voiceUploadModel.VoiceTime);
		
		Log.i("HttpURLConnection","VoiceUpload:Json="+ gson.toJson(voiceUploadModel));
		
		// The model is serialized again for the request body, so the body matches the JSON logged
		// just above.
		HttpURLConnectionJson Connection = new HttpURLConnectionJson("Files/VoiceUpload", gson.toJson(voiceUploadModel)); 
        
        try {
                resultString = Connection.doPost();
                Log.i("HttpURLConnection","VoiceUpload:result="+resultString);
                return resultString;
        } catch (Exception e) {
                e.printStackTrace();
                // On any exception this returns the marker NetworkError and leaves resultString
                // unchanged, so a later returnState reads the previous reply, or null if no post
                // ever succeeded.
                return "NetworkError";
        }
	}
	
	public int returnState(){
		return new ResolveData().returnState(resultString);
	}
	
    // Writes java.sql.Date values as their string form
    public class SQLDateSerializer implements JsonSerializer<java.sql.Date> {  
        /**
         * This is an inner class, so it needs an outer VoiceUploadDAL instance; VoiceUpload
         * creates it from within one. The output is java.sql.Date.toString, the yyyy-mm-dd form.
         */
        public JsonElement serialize(java.sql.Date src, Type typeOfSrc,  
                        JsonSerializationContext context) {  
                return new JsonPrimitive(src.toString());  
        }  
  }

}
