/*
 * Converts an ExceptionTypeListModel to JSON, posts it to ExceptionMessage/SetExceptionType and
 * holds the raw reply. returnState then parses that reply, so it must be called on the same
 * instance after the post.
 */
package com.belnoria.xiaoxinhuan.Logic;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.belnoria.xiaoxinhuan.Model.ExceptionTypeListModel;
import com.belnoria.xiaoxinhuan.util.HttpURLConnectionJson;
import com.belnoria.xiaoxinhuan.util.ResolveData;

import java.lang.reflect.Type;
import java.sql.Date;
import java.text.DateFormat;

/**
 * Posts an alarm type switched on or off to ExceptionMessage/SetExceptionType and keeps the reply
 * for the return methods.
 */
public class SetExceptionTypeDAL {

    private Gson gson;
    /**
     * Holds the last successful reply; it stays null until one arrives, and a failed post does not
     * clear it.
     */
    private String resultString = null;

    public class SQLDateSerializer implements JsonSerializer<Date> {
        @Override
        public JsonElement serialize(Date src, Type arg1,
                                     JsonSerializationContext arg2) {
            return new JsonPrimitive(src.toString());
        }
    }

    public String SetExceptionType(ExceptionTypeListModel exceptionTypeListModel) {
        // Gson is rebuilt each time, with java.sql.Date written as its toString text.
        this.gson = new GsonBuilder().registerTypeAdapter(Date.class, new SQLDateSerializer()).setDateFormat(DateFormat.LONG).create();

        Log.i("HttpURLConnection", "SetExceptionType:Json=" + this.gson.toJson(exceptionTypeListModel));
        // The request JSON is built again here for the body; the log above used its own copy.
        HttpURLConnectionJson Connection = new HttpURLConnectionJson("ExceptionMessage/SetExceptionType", this.gson.toJson(exceptionTypeListModel));
        try {
            resultString = Connection.doPost();
            Log.i("HttpURLConnection", "SetExceptionType:result=" + resultString);
        } catch (Exception e) {
            e.printStackTrace();
            // The caller sees this sentinel rather than a reply when the post throws.
            return "NetworkError";
        }
        return resultString;
    }

    public int returnState() {

        // Each call parses resultString afresh, so repeated calls give the same state until the
        // next successful post.
        return new ResolveData().returnState(resultString);
    }
}
