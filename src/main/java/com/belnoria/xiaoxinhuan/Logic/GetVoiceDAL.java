/*
 * Sends a VoiceFilesModel as JSON to Files/GetVoice and keeps the reply. returnState reads the
 * state code from that reply, and returnVoiceReturnModel parses it into a VoiceReturnModel. Both
 * depend on GetVoice having stored a reply first.
 */
package com.belnoria.xiaoxinhuan.Logic;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.belnoria.xiaoxinhuan.Model.VoiceFilesModel;
import com.belnoria.xiaoxinhuan.Model.VoiceReturnModel;
import com.belnoria.xiaoxinhuan.util.HttpURLConnectionJson;
import com.belnoria.xiaoxinhuan.util.ResolveData;

import java.lang.reflect.Type;
import java.sql.Date;
import java.text.DateFormat;

public class GetVoiceDAL {
    private String resultString=null;
    private Gson gson;

    public String GetVoice(VoiceFilesModel voiceFilesModel)
    {
        // Built on each call; SQLDateSerializer writes java.sql.Date fields as their toString
        // text, yyyy-mm-dd.
        this.gson = new GsonBuilder().registerTypeAdapter(Date.class, new SQLDateSerializer()).setDateFormat(DateFormat.LONG).create();
        Log.i("HttpURLConnection", "GetVoice:Json=" + gson.toJson(voiceFilesModel));
        HttpURLConnectionJson Connection = new HttpURLConnectionJson("Files/GetVoice", gson.toJson(voiceFilesModel));
        try {
            resultString = Connection.doPost();
            Log.i("HttpURLConnection", "GetVoice:result="+resultString);
            return resultString;
        }catch (Exception e){
            e.printStackTrace();
            return "NetworkError";
        }
    }

    //返回状态码
    public int returnState() {
        return new ResolveData().returnState(resultString);
    }

    public VoiceReturnModel returnVoiceReturnModel(){
        // Any exception thrown by the parser is caught and replaced by a newly constructed
        // VoiceReturnModel, so callers receive a model rather than an exception.
        try{
            return new ResolveData().returnVoiceReturnModel(resultString);
        }catch (Exception e){
            return new VoiceReturnModel();
        }
    }

    public class SQLDateSerializer implements JsonSerializer<Date> {
        @Override
        public JsonElement serialize(Date arg0, Type arg1, JsonSerializationContext arg2) {
            return new JsonPrimitive(arg0.toString());
        }

    }
}
