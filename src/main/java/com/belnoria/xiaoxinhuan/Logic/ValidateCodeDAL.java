/*
 * Sends a ValidateCodeModel as JSON by POST to Device/ValidateCode and stores the raw reply, which
 * returnState then parses through ResolveData. ValidateCode must run first, and it returns the
 * reply text, or "NetworkError" if the post throws.
 */
package com.belnoria.xiaoxinhuan.Logic;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.belnoria.xiaoxinhuan.Model.ValidateCodeModel;
import com.belnoria.xiaoxinhuan.util.HttpURLConnectionJson;
import com.belnoria.xiaoxinhuan.util.ResolveData;

import java.lang.reflect.Type;
import java.sql.Date;
import java.text.DateFormat;

/**
 * Posts the security code the watch showed (state 4000: wrong code) to Device/ValidateCode and
 * keeps the reply for the return methods.
 */
public class ValidateCodeDAL {

    private Gson gson;
    private String resultString = null;

    public class SQLDateSerializer implements JsonSerializer<Date> {
        @Override
        public JsonElement serialize(Date src, Type arg1,
                                     JsonSerializationContext arg2) {
            return new JsonPrimitive(src.toString());
        }
    }

    public String ValidateCode(ValidateCodeModel validateCodeModel) {
        this.gson = new GsonBuilder().registerTypeAdapter(Date.class, new SQLDateSerializer()).setDateFormat(DateFormat.LONG).create();

        // The model is turned into JSON twice, once for this log line and once for the request
        // body; both use the same Gson, so the two match.
        Log.i("HttpURLConnection", "ValidateCode:Json=" + this.gson.toJson(validateCodeModel));
        HttpURLConnectionJson Connection = new HttpURLConnectionJson("Device/ValidateCode", this.gson.toJson(validateCodeModel));
        try {
            resultString = Connection.doPost();
            Log.i("HttpURLConnection", "ValidateCode:result=" + resultString);
        } catch (Exception e) {
            e.printStackTrace();
            // resultString keeps its earlier value here, so callers test for this text before
            // calling returnState.
            return "NetworkError";
        }
        return resultString;
    }

    public int returnState() {

        return new ResolveData().returnState(resultString);
    }
}
