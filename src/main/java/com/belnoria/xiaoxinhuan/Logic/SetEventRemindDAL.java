/*
 * Serializes an EventReminderListModel to JSON, posts it to Command/SetEventRemind and keeps the
 * raw reply, so that returnState on the same instance can read the result code.
 */
package com.belnoria.xiaoxinhuan.Logic;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.belnoria.xiaoxinhuan.Model.EventReminderListModel;
import com.belnoria.xiaoxinhuan.util.HttpURLConnectionJson;
import com.belnoria.xiaoxinhuan.util.ResolveData;

import java.lang.reflect.Type;
import java.sql.Date;
import java.text.DateFormat;

/**
 * Posts an event reminder to save (Id 0 creates it) to Command/SetEventRemind and keeps the reply
 * for the return methods.
 */
public class SetEventRemindDAL {

    private Gson gson;
    /**
     * Null until the first successful post, and left unchanged by a failed one.
     */
    private String resultString = null;

    public class SQLDateSerializer implements JsonSerializer<Date> {
        @Override
        public JsonElement serialize(Date src, Type arg1,
                                     JsonSerializationContext arg2) {
            return new JsonPrimitive(src.toString());
        }
    }

    public String SetEventRemind(EventReminderListModel eventReminderListModel) {
        // A fresh Gson is built per call; java.sql.Date values go through SQLDateSerializer in
        // their toString form.
        this.gson = new GsonBuilder().registerTypeAdapter(Date.class, new SQLDateSerializer()).setDateFormat(DateFormat.LONG).create();

        Log.i("HttpURLConnection", "SetEventRemind:Json=" + this.gson.toJson(eventReminderListModel));
        // The model is serialized a second time for the body, after the copy written to the log
        // line.
        HttpURLConnectionJson Connection = new HttpURLConnectionJson("Command/SetEventRemind", this.gson.toJson(eventReminderListModel));
        try {
            resultString = Connection.doPost();
            Log.i("HttpURLConnection", "SetEventRemind:result=" + resultString);
        } catch (Exception e) {
            e.printStackTrace();
            // A sentinel string that callers test for; no reply is stored in this case.
            return "NetworkError";
        }
        return resultString;
    }

    public int returnState() {

        // Parses the result code from the kept reply.
        return new ResolveData().returnState(resultString);
    }
}
