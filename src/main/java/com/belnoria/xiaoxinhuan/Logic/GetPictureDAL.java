/*
 * Requests picture data from Files/GetPicture by posting a GetPictureModel as JSON, and keeps the
 * reply. returnState and returnPhotoGroupListModel parse that reply into a state code and a
 * PhotoGroupListModel. GetPicture must be called before them, since they read only resultString.
 */
package com.belnoria.xiaoxinhuan.Logic;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.belnoria.xiaoxinhuan.Model.GetPictureModel;
import com.belnoria.xiaoxinhuan.Model.PhotoGroupListModel;
import com.belnoria.xiaoxinhuan.util.HttpURLConnectionJson;
import com.belnoria.xiaoxinhuan.util.ResolveData;

import java.lang.reflect.Type;
import java.sql.Date;
import java.text.DateFormat;

public class GetPictureDAL {
    private String resultString=null;
    private Gson gson;

    public String GetPicture(GetPictureModel getPictureModel)
    {
        // The request model is serialized twice with this Gson, once for the log and once for the
        // body. Both give the same text, because nothing changes the model between the two calls.
        this.gson = new GsonBuilder().registerTypeAdapter(Date.class, new SQLDateSerializer()).setDateFormat(DateFormat.LONG).create();
        Log.i("HttpURLConnection", "GetPicture:Json=" + gson.toJson(getPictureModel));
        HttpURLConnectionJson Connection = new HttpURLConnectionJson("Files/GetPicture", gson.toJson(getPictureModel));
        try {
            resultString = Connection.doPost();
            Log.i("HttpURLConnection", "AddDeviceToUserGroup:result="+resultString);
            return resultString;
        }catch (Exception e){
            e.printStackTrace();
            return "NetworkError";
        }
    }

    //返回状态码
    public int returnState() {
        return new ResolveData().returnState(resultString);
    }

    public PhotoGroupListModel returnPhotoGroupListModel() {
        return new ResolveData().returnPhotoGroupListModel(resultString);
    }


    public class SQLDateSerializer implements JsonSerializer<Date> {
        @Override
        public JsonElement serialize(Date arg0, Type arg1,JsonSerializationContext arg2) {
            return new JsonPrimitive(arg0.toString());
        }

    }
}
