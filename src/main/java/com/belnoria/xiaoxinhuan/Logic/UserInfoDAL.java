/*
 * Sends a user-info model as JSON by POST to User/UserInfo and keeps the raw reply in
 * resultString. UserInfo must run first, because returnState and returnUserInfoReturnModel both
 * parse that stored reply through a new ResolveData. UserInfo returns the reply text, or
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
import com.belnoria.xiaoxinhuan.Model.UserInfoModel;
import com.belnoria.xiaoxinhuan.Model.UserInfoReturnModel;
import com.belnoria.xiaoxinhuan.util.HttpURLConnectionJson;
import com.belnoria.xiaoxinhuan.util.ResolveData;

import java.lang.reflect.Type;
import java.sql.Date;
import java.text.DateFormat;

/**
 * Posts a request for the user's profile to User/UserInfo and keeps the reply for the return
 * methods.
 */
public class UserInfoDAL {

    private Gson gson;
    private String resultString = null;

    public class SQLDateSerializer implements JsonSerializer<Date> {
        @Override
        public JsonElement serialize(Date src, Type arg1,
                                     JsonSerializationContext arg2) {
            return new JsonPrimitive(src.toString());
        }
    }

    public String UserInfo(UserInfoModel userInfoModel) {
        // Rebuilt on each call. The registered serializer writes java.sql.Date fields as their
        // toString text, yyyy-mm-dd, while the LONG style covers other date values.
        this.gson = new GsonBuilder().registerTypeAdapter(Date.class, new SQLDateSerializer()).setDateFormat(DateFormat.LONG).create();

        Log.i("HttpURLConnection", "UserInfo:Json=" + this.gson.toJson(userInfoModel));
        HttpURLConnectionJson Connection = new HttpURLConnectionJson("User/UserInfo", this.gson.toJson(userInfoModel));
        try {
            resultString = Connection.doPost();
            Log.i("HttpURLConnection", "UserInfo:result=" + resultString);
        } catch (Exception e) {
            e.printStackTrace();
            // resultString keeps its earlier value here, so callers test for this text before
            // calling the return methods.
            return "NetworkError";
        }
        return resultString;
    }

    public int returnState() {

        return new ResolveData().returnState(resultString);
    }

    public UserInfoReturnModel returnUserInfoReturnModel() {
        return new ResolveData().returnUserInfoReturnModel(resultString);
    }
}
