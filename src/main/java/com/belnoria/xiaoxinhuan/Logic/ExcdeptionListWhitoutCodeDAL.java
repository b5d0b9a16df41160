/*
 * Turns an ExcdeptionListWhitoutCodeRequestModel into JSON, posts it and stores the raw reply
 * string in resultString. returnState and returnExcdeptionListWhitoutCodeReturnModel both parse
 * that stored string, so they are meaningful only after a post on the same instance.
 */
package com.belnoria.xiaoxinhuan.Logic;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.belnoria.xiaoxinhuan.Model.ExcdeptionListWhitoutCodeRequestModel;
import com.belnoria.xiaoxinhuan.Model.ExcdeptionListWhitoutCodeReturnModel;
import com.belnoria.xiaoxinhuan.util.HttpURLConnectionJson;
import com.belnoria.xiaoxinhuan.util.ResolveData;

import java.lang.reflect.Type;
import java.sql.Date;
import java.text.DateFormat;

/**
 * Posts a request for one page of alarm messages of all types to
 * ExceptionMessage/ExcdeptionListWhitoutCode and keeps the reply for the return methods.
 */
public class ExcdeptionListWhitoutCodeDAL {

    private Gson gson;
    /**
     * Set only when a post succeeds; a failed post leaves the previous reply, or null, in place.
     */
    private String resultString = null;

    public class SQLDateSerializer implements JsonSerializer<Date> {
        @Override
        public JsonElement serialize(Date src, Type arg1,
                                     JsonSerializationContext arg2) {
            // java.sql.Date.toString gives the yyyy-mm-dd form, so such dates are sent as plain
            // date strings.
            return new JsonPrimitive(src.toString());
        }
    }

    public String ExcdeptionListWhitoutCode(ExcdeptionListWhitoutCodeRequestModel excdeptionListWhitoutCodeRequestModel) {
        // Gson is rebuilt on every call. The adapter handles java.sql.Date, and the LONG style
        // applies to other date types.
        this.gson = new GsonBuilder().registerTypeAdapter(Date.class, new SQLDateSerializer()).setDateFormat(DateFormat.LONG).create();

        Log.i("HttpURLConnection", "ExcdeptionListWhitoutCode:Json=" + this.gson.toJson(excdeptionListWhitoutCodeRequestModel));
        HttpURLConnectionJson Connection = new HttpURLConnectionJson("ExceptionMessage/ExcdeptionListWhitoutCode", this.gson.toJson(excdeptionListWhitoutCodeRequestModel));
        try {
            resultString = Connection.doPost();
            Log.i("HttpURLConnection", "ExcdeptionListWhitoutCode:result=" + resultString);
        } catch (Exception e) {
            e.printStackTrace();
            // Callers compare against this exact string to tell a failed post from a server reply.
            return "NetworkError";
        }
        return resultString;
    }

    public int returnState() {

        // A new ResolveData parses the stored reply on each call.
        return new ResolveData().returnState(resultString);
    }

    /**
     * An empty model before the first reply or when the reply holds none, so callers can always
     * read Items.
     */
    public ExcdeptionListWhitoutCodeReturnModel returnExcdeptionListWhitoutCodeReturnModel() {
        ExcdeptionListWhitoutCodeReturnModel result = new ResolveData().returnExcdeptionListWhitoutCodeReturnModel(resultString);
        return result == null ? new ExcdeptionListWhitoutCodeReturnModel() : result;
    }
}
