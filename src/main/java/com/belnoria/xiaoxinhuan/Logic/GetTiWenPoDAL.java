/*
 * Queries Open/GetTiWenPo through HttpUtils with the request model's own parameters and keeps the
 * raw reply. returnCode and returnMsg parse the code and message from the whole reply.
 * returnTiWenPoModel first takes the content part with ResolveData.returnContent and parses only
 * that part into a TiWenPoInfoModel. GetTiWenPo has to be called before any of them.
 */
package com.belnoria.xiaoxinhuan.Logic;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.belnoria.xiaoxinhuan.Model.GetTiWenPoRequestModel;
import com.belnoria.xiaoxinhuan.Model.TiWenPoInfoModel;
import com.belnoria.xiaoxinhuan.util.HttpUtils;
import com.belnoria.xiaoxinhuan.util.ResolveData;

import java.lang.reflect.Type;
import java.sql.Date;
import java.text.DateFormat;

public class GetTiWenPoDAL {
    private String resultString=null;
    private Gson gson;

    public String GetTiWenPo(GetTiWenPoRequestModel getTiWenPoModel)
    {
        // This Gson serves only the log line; the request body is built by getRequestParams(), not
        // from this JSON.
        this.gson = new GsonBuilder().registerTypeAdapter(Date.class, new SQLDateSerializer()).setDateFormat(DateFormat.LONG).create();
        Log.i("HttpURLConnection", "GetTiWenPo:Json=" + gson.toJson(getTiWenPoModel));
        try{
            resultString= HttpUtils.queryStringForPostNew("Open/GetTiWenPo",getTiWenPoModel.getRequestParams());
            Log.i("HttpURLConnection", "GetTiWenPo:result="+resultString);
            return resultString;
        }catch (Exception e){
            e.printStackTrace();
            return "NetworkError";
        }
    }

    //返回状态码
    public int returnCode() {
        return new ResolveData().returnCode(resultString);
    }

    //返回错误信息
    public String returnMsg(){
        return new ResolveData().returnMsg(resultString);
    }

    public TiWenPoInfoModel returnTiWenPoModel() {
        return new ResolveData().returnTiWenPoModel(new ResolveData().returnContent(resultString));
    }

    public class SQLDateSerializer implements JsonSerializer<Date> {
        @Override
        public JsonElement serialize(Date arg0, Type arg1, JsonSerializationContext arg2) {
            return new JsonPrimitive(arg0.toString());
        }

    }
}
