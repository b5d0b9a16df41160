/*
 * Checks a device with the server by posting a CheckDeviceModel as JSON to Device/CheckDevice,
 * then exposes fields of the reply. CheckDevice stores the reply in resultString, and each return
 * method parses that same string anew, so the getters should only be called after CheckDevice has
 * returned a reply.
 */
package com.belnoria.xiaoxinhuan.Logic;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.belnoria.xiaoxinhuan.Model.CheckDeviceModel;
import com.belnoria.xiaoxinhuan.util.HttpURLConnectionJson;
import com.belnoria.xiaoxinhuan.util.ResolveData;

import java.lang.reflect.Type;
import java.sql.Date;
import java.text.DateFormat;

public class CheckDeviceDAL {

    private Gson gson;
    /**
     * Reply shared by all getters. It is null before the first successful post and not cleared by
     * a failing one.
     */
    private String resultString = null;


    /**
     * Converts java.sql.Date fields to their toString text when the request is built.
     */
    public class SQLDateSerializer implements JsonSerializer<Date> {
        @Override
        public JsonElement serialize(Date src, Type arg1,
                                     JsonSerializationContext arg2) {
            return new JsonPrimitive(src.toString());
        }
    }

    public String CheckDevice(CheckDeviceModel checkDeviceModel) {
        this.gson = new GsonBuilder().registerTypeAdapter(Date.class, new SQLDateSerializer()).setDateFormat(DateFormat.LONG).create();

        Log.i("HttpURLConnection", "CheckDevice:Json=" +this.gson.toJson(checkDeviceModel));
        HttpURLConnectionJson Connection = new HttpURLConnectionJson("Device/CheckDevice", this.gson.toJson(checkDeviceModel));
        try {
            resultString = Connection.doPost();
            Log.i("HttpURLConnection", "CheckDevice:result=" + resultString);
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
     * Device id parsed from the stored reply as an int.
     */
    public int returnDeviceId() {

        return new ResolveData().returnDeviceId(resultString);
    }

    /**
     * Device model string from the same stored reply.
     */
    public String returnDeviceModel() {

        return new ResolveData().returnDeviceModel(resultString);
    }
    /**
     * Returns a boxed Boolean; assigning it to a plain boolean throws if the parser yields null.
     */
    public Boolean returnNeedPhone() {

        return new ResolveData().returnNeedPhone(resultString);
    }



}
