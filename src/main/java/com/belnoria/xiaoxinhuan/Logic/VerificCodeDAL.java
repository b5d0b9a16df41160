/*
 * Sends a VerificCodeRequestModel as JSON by POST to User/VerificCode and keeps the raw reply.
 * returnState and returnRegisterVerificCodeModel each parse that stored reply with a new
 * ResolveData, so VerificCode must be called first. The call returns the reply text, or
 * "NetworkError" when the post throws.
 */
package com.belnoria.xiaoxinhuan.Logic;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.belnoria.xiaoxinhuan.Model.RegisterVerificCodeModel;
import com.belnoria.xiaoxinhuan.Model.VerificCodeRequestModel;
import com.belnoria.xiaoxinhuan.util.HttpURLConnectionJson;
import com.belnoria.xiaoxinhuan.util.ResolveData;

import java.lang.reflect.Type;
import java.sql.Date;
import java.text.DateFormat;

/**
 * Posts a request for an SMS code to the phone to User/VerificCode and keeps the reply for the
 * return methods.
 */
public class VerificCodeDAL {

    private Gson gson;
    private String resultString = null;

    public class SQLDateSerializer implements JsonSerializer<Date> {
        @Override
        public JsonElement serialize(Date src, Type arg1,
                                     JsonSerializationContext arg2) {
            return new JsonPrimitive(src.toString());
        }
    }

    public String VerificCode(VerificCodeRequestModel verificCodeRequestModel) {
        // java.sql.Date values go through SQLDateSerializer as yyyy-mm-dd text instead of the LONG
        // date style; Gson is recreated on every call.
        this.gson = new GsonBuilder().registerTypeAdapter(Date.class, new SQLDateSerializer()).setDateFormat(DateFormat.LONG).create();

        Log.i("HttpURLConnection", "VerificCode:Json=" + this.gson.toJson(verificCodeRequestModel));
        HttpURLConnectionJson Connection = new HttpURLConnectionJson("User/VerificCode", this.gson.toJson(verificCodeRequestModel));
        try {
            resultString = Connection.doPost();
            Log.i("HttpURLConnection", "VerificCode:result=" + resultString);
        } catch (Exception e) {
            e.printStackTrace();
            // The stored reply is not updated here, so callers check for this text before reading
            // the state or the model.
            return "NetworkError";
        }
        return resultString;
    }

    public int returnState() {

        return new ResolveData().returnState(resultString);
    }

    public RegisterVerificCodeModel returnRegisterVerificCodeModel() {
        // Reads the same stored reply as returnState, and each call parses it again.
        return new ResolveData().returnRegisterVerificCodeModel(resultString);
    }
}
