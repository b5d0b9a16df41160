/*
 * Posts a GroupModel as JSON to Group/UserGroup and stores the raw reply. returnState and
 * returnGroupListReturnModel both parse that stored string, so both read whatever the last
 * successful post on this instance returned.
 */
package com.belnoria.xiaoxinhuan.Logic;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.belnoria.xiaoxinhuan.Model.GroupListReturnModel;
import com.belnoria.xiaoxinhuan.Model.GroupModel;
import com.belnoria.xiaoxinhuan.util.HttpURLConnectionJson;
import com.belnoria.xiaoxinhuan.util.ResolveData;

import java.lang.reflect.Type;
import java.sql.Date;
import java.text.DateFormat;

/**
 * Posts a request for the user's groups and their role subgroups to Group/UserGroup and keeps the
 * reply for the return methods.
 */
public class UserGroupDAL {

    private Gson gson;
    /**
     * Set only by a successful post; null before one, and unchanged after a failure.
     */
    private String resultString = null;

    public class SQLDateSerializer implements JsonSerializer<Date> {
        @Override
        public JsonElement serialize(Date src, Type arg1,
                                     JsonSerializationContext arg2) {
            return new JsonPrimitive(src.toString());
        }
    }

    public String UserGroup(GroupModel groupModel) {
        // A fresh Gson per call; java.sql.Date values are written through SQLDateSerializer.
        this.gson = new GsonBuilder().registerTypeAdapter(Date.class, new SQLDateSerializer()).setDateFormat(DateFormat.LONG).create();

        Log.i("HttpURLConnection", "UserGroup:Json=" + this.gson.toJson(groupModel));
        // The body JSON is produced separately from the logged copy, so the model is serialized
        // twice.
        HttpURLConnectionJson Connection = new HttpURLConnectionJson("Group/UserGroup", this.gson.toJson(groupModel));
        try {
            resultString = Connection.doPost();
            Log.i("HttpURLConnection", "UserGroup:result=" + resultString);
        } catch (Exception e) {
            e.printStackTrace();
            // Callers test for this sentinel before reading the state or the groups.
            return "NetworkError";
        }
        return resultString;
    }

    public int returnState() {

        // Parses the result code from the stored reply.
        return new ResolveData().returnState(resultString);
    }

    public GroupListReturnModel returnGroupListReturnModel() {
        // Turns the stored reply into the group list model; before any successful post,
        // ResolveData receives null.
        return new ResolveData().returnGroupListReturnModel(resultString);
    }
}
