/*
 * Posts a device-and-user-group model as JSON to Device/AddDeviceAndUserGroup and keeps the raw
 * reply for later parsing. AddDeviceAndUserGroup must run first, because it builds the Gson, sends
 * the request and stores the reply in resultString, which returnState then reads. When the post
 * throws, the caller gets the literal "NetworkError" instead of a reply.
 */
package com.belnoria.xiaoxinhuan.Logic;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.belnoria.xiaoxinhuan.Model.AddDeviceAndUserGroupModel;
import com.belnoria.xiaoxinhuan.util.HttpURLConnectionJson;
import com.belnoria.xiaoxinhuan.util.ResolveData;

import java.lang.reflect.Type;
import java.sql.Date;
import java.text.DateFormat;

public class AddDeviceAndUserGroupDAL {

    private Gson gson;
    /**
     * Raw reply of the last successful post. It is null until one succeeds, and a failed post
     * leaves the earlier value in place.
     */
    private String resultString = null;


    /**
     * Writes a java.sql.Date as the text of its toString, in year-month-day form, instead of
     * Gson's default form.
     */
    public class SQLDateSerializer implements JsonSerializer<Date> {
        @Override
        public JsonElement serialize(Date src, Type arg1,
                                     JsonSerializationContext arg2) {
            return new JsonPrimitive(src.toString());
        }
    }

    public String AddDeviceAndUserGroup(AddDeviceAndUserGroupModel addDeviceToUserGroupModel) {
        this.gson = new GsonBuilder().registerTypeAdapter(Date.class, new SQLDateSerializer()).setDateFormat(DateFormat.LONG).create();

        Log.i("HttpURLConnection", "AddDeviceAndUserGroup:Json=" + this.gson.toJson(addDeviceToUserGroupModel));
        HttpURLConnectionJson Connection = new HttpURLConnectionJson("Device/AddDeviceAndUserGroup", this.gson.toJson(addDeviceToUserGroupModel));
        try {
            resultString = Connection.doPost();
            Log.i("HttpURLConnection", "AddDeviceAndUserGroup:result=" + resultString);
        } catch (Exception e) {
            e.printStackTrace();
            return "NetworkError";
        }
        return resultString;
    }

    public int returnState() {

        // Parses the stored reply again on every call. Called before any successful post, it hands
        // null to the parser.
        return new ResolveData().returnState(resultString);
    }


}
