/*
 * Reads a command's value by posting a request model as JSON to Command/CommandValue, then parses
 * the reply on demand. CommandValue must run first to fill resultString; returnState and
 * returnCommandValueMedel both read that one stored reply.
 */
package com.belnoria.xiaoxinhuan.Logic;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.belnoria.xiaoxinhuan.Model.CommandValueModel;
import com.belnoria.xiaoxinhuan.Model.CommandValueRequestModel;
import com.belnoria.xiaoxinhuan.util.HttpURLConnectionJson;
import com.belnoria.xiaoxinhuan.util.ResolveData;

import java.lang.reflect.Type;
import java.sql.Date;
import java.text.DateFormat;

public class CommandValueDAL {

    private Gson gson;
    /**
     * Reply from the last post that did not throw, or null if none has succeeded yet.
     */
    private String resultString = null;


    /**
     * Serializes java.sql.Date fields as their toString text.
     */
    public class SQLDateSerializer implements JsonSerializer<Date> {
        @Override
        public JsonElement serialize(Date src, Type arg1,
                                     JsonSerializationContext arg2) {
            return new JsonPrimitive(src.toString());
        }
    }

    public String CommandValue(CommandValueRequestModel commandValueRequestModel) {
        this.gson = new GsonBuilder().registerTypeAdapter(Date.class, new SQLDateSerializer()).setDateFormat(DateFormat.LONG).create();

        // Both log lines are tagged with the request model's name rather than the endpoint's name.
        Log.i("HttpURLConnection", "commandValueRequestModel:Json=" +this.gson.toJson(commandValueRequestModel));
        HttpURLConnectionJson Connection = new HttpURLConnectionJson("Command/CommandValue", this.gson.toJson(commandValueRequestModel));
        try {
            resultString = Connection.doPost();
            Log.i("HttpURLConnection", "commandValueRequestModel:result=" + resultString);
        } catch (Exception e) {
            e.printStackTrace();
            return "NetworkError";
        }
        return resultString;
    }

    public int returnState() {

        return new ResolveData().returnState(resultString);
    }

    /**
     * Parses the stored reply into a CommandValueModel each time it is called.
     */
    public CommandValueModel returnCommandValueMedel() {

        return new ResolveData().returnCommandValueMedel(resultString);
    }
}
