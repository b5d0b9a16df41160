/*
 * Asks Files/VoiceFileListByTime for voice files by posting a VoiceRequestModel as JSON, and keeps
 * the raw reply for later parsing. returnState reads the state code, and returnVoiceReturnModel
 * turns the reply into a VoiceReturnModel, the same result type GetVoiceDAL parses into.
 * VoiceFileListByTime must run before either reader, since both use resultString.
 */
package com.belnoria.xiaoxinhuan.Logic;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.belnoria.xiaoxinhuan.Model.VoiceRequestModel;
import com.belnoria.xiaoxinhuan.Model.VoiceReturnModel;
import com.belnoria.xiaoxinhuan.util.HttpURLConnectionJson;
import com.belnoria.xiaoxinhuan.util.ResolveData;

import java.lang.reflect.Type;
import java.sql.Date;
import java.text.DateFormat;

public class GetVoiceListDAL {
    private String resultString = null;
    private Gson gson;

    public String VoiceFileListByTime(VoiceRequestModel voiceRequestModel)
    {
        // Rebuilt on every call; the nested SQLDateSerializer sends java.sql.Date fields as their
        // yyyy-mm-dd toString text.
        this.gson = new GsonBuilder().registerTypeAdapter(Date.class, new SQLDateSerializer()).setDateFormat(DateFormat.LONG).create();
        Log.i("HttpURLConnection", "VoiceFileListByTime:Json=" + gson.toJson(voiceRequestModel));
        HttpURLConnectionJson Connection = new HttpURLConnectionJson("Files/VoiceFileListByTime", gson.toJson(voiceRequestModel));
        try {
            resultString = Connection.doPost();
            Log.i("HttpURLConnection", "VoiceFileListByTime:result="+resultString);
            return resultString;
        }catch (Exception e){
            // The caller gets the error string in place of a reply, but resultString itself is not
            // reset.
            e.printStackTrace();
            return "NetworkError";
        }
    }

    //返回状态码
    public int returnState() {
        return new ResolveData().returnState(resultString);
    }

    public VoiceReturnModel returnVoiceReturnModel(){
        // If parsing throws, a new VoiceReturnModel is returned in place of the exception.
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
