/*
 * Fetches a command list by posting a request model as JSON to Command/CommandList, and offers the
 * reply raw or parsed. CommandList stores the reply in resultString. returnState and the
 * no-argument parser read it, while the one-argument parser works on any reply the caller passes
 * in, so a reply saved earlier can be parsed again without a new request.
 */
package com.belnoria.xiaoxinhuan.Logic;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.belnoria.xiaoxinhuan.Model.CommandListRequestModel;
import com.belnoria.xiaoxinhuan.Model.CommandListReturnModel;
import com.belnoria.xiaoxinhuan.util.HttpURLConnectionJson;
import com.belnoria.xiaoxinhuan.util.ResolveData;

import java.lang.reflect.Type;
import java.sql.Date;
import java.text.DateFormat;

public class CommandListDAL {

    private Gson gson;
    /**
     * Last reply from CommandList. It is null before any successful post and kept when a post
     * throws.
     */
    private String resultString = null;


    /**
     * Writes java.sql.Date values as their toString text.
     */
    public class SQLDateSerializer implements JsonSerializer<Date> {
        @Override
        public JsonElement serialize(Date src, Type arg1,
                                     JsonSerializationContext arg2) {
            return new JsonPrimitive(src.toString());
        }
    }

    public String CommandList(CommandListRequestModel commandListRequestModel) {

        this.gson = new GsonBuilder().registerTypeAdapter(Date.class, new SQLDateSerializer()).setDateFormat(DateFormat.LONG).create();

        Log.i("HttpURLConnection", "CommandList:Json=" +this.gson.toJson(commandListRequestModel));
        HttpURLConnectionJson Connection = new HttpURLConnectionJson("Command/CommandList", this.gson.toJson(commandListRequestModel));
        try {
            resultString = Connection.doPost();
            Log.i("HttpURLConnection", "CommandList:result=" + resultString);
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
     * Returns the stored reply unparsed, so a caller can keep it and later feed it to the
     * one-argument parser.
     */
    public String returnGettingString() {

        return resultString;
    }

    /**
     * Any exception thrown while parsing yields a freshly constructed CommandListReturnModel
     * instead of propagating to the caller.
     */
    public CommandListReturnModel returnCommandListReturnModel() {
        try {
            return new ResolveData().returnCommandListReturnModel(resultString);
        } catch (Exception e) {
            return new CommandListReturnModel();
        }

    }

    /**
     * Same parsing applied to a reply the caller supplies. The parameter shadows the field, so the
     * stored reply is neither read nor changed.
     */
    public CommandListReturnModel returnCommandListReturnModel(String resultString) {
        try {
            return new ResolveData().returnCommandListReturnModel(resultString);
        } catch (Exception e) {
            return new CommandListReturnModel();
        }

    }
}
