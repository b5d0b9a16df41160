/*
 * Serializes a LoginModel to JSON, posts it to User/Login and stores the raw reply, which
 * returnState later parses. The post and the state read must use the same instance.
 */
package com.belnoria.xiaoxinhuan.Logic;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.belnoria.xiaoxinhuan.Model.LoginModel;
import com.belnoria.xiaoxinhuan.util.HttpURLConnectionJson;
import com.belnoria.xiaoxinhuan.util.ResolveData;

import java.lang.reflect.Type;
import java.sql.Date;
import java.text.DateFormat;

/**
 * Posts the login name and password to User/Login and keeps the reply for returnState; the caller
 * reads the rest from the reply it is handed.
 */
public class LoginDAL {

    private Gson gson;
    private String resultString = null;

    public class SQLDateSerializer implements JsonSerializer<Date> {
        @Override
        public JsonElement serialize(Date src, Type arg1,
                                     JsonSerializationContext arg2) {
            return new JsonPrimitive(src.toString());
        }
    }

    public String Login(LoginModel loginModel) {
        this.gson = new GsonBuilder().registerTypeAdapter(Date.class, new SQLDateSerializer()).setDateFormat(DateFormat.LONG).create();

        // Only a marker is logged here, not the request JSON, so the password in the body stays
        // out of the log; the reply below is still logged.
        Log.i("HttpURLConnection", "Login:request");
        HttpURLConnectionJson Connection = new HttpURLConnectionJson("User/Login", this.gson.toJson(loginModel));
        try {
            resultString = Connection.doPost();
            Log.i("HttpURLConnection", "Login:result=" + resultString);
        } catch (Exception e) {
            e.printStackTrace();
            // Returned in place of a reply so callers can test for a failed post; resultString
            // keeps its old value.
            return "NetworkError";
        }
        return resultString;
    }

    public int returnState() {

        // Reads the state of the last stored reply, or of null before any successful post.
        return new ResolveData().returnState(resultString);
    }
}
