/*
 * Asks Open/GetHistoryTiWenPobyIMEI for history records through HttpUtils, posting the request
 * model's own parameters rather than JSON, and keeps the raw reply. returnCode and returnMsg read
 * the code and message from the whole reply. returnHistoryTiWenPoModel first extracts the content
 * part and then parses that into a list. Call GetHistoryTiWenPo before any of them.
 */
package com.belnoria.xiaoxinhuan.Logic;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.belnoria.xiaoxinhuan.Model.HistoryTiWenPoModel;
import com.belnoria.xiaoxinhuan.Model.HistoryTiWenPoRequestModel;
import com.belnoria.xiaoxinhuan.util.HttpUtils;
import com.belnoria.xiaoxinhuan.util.ResolveData;

import java.lang.reflect.Type;
import java.sql.Date;
import java.text.DateFormat;
import java.util.List;

public class GetHistoryTiWenPoDAL {
    private String resultString=null;
    private Gson gson;

    public String GetHistoryTiWenPo(HistoryTiWenPoRequestModel historyTiWenPoRequestModel)
    {
        // The Gson built here only produces the JSON written to the log; the body actually sent
        // comes from getRequestParams().
        this.gson = new GsonBuilder().registerTypeAdapter(Date.class, new SQLDateSerializer()).setDateFormat(DateFormat.LONG).create();
        Log.i("HttpURLConnection", "GetTiWenPo:Json=" + gson.toJson(historyTiWenPoRequestModel));
        try{
            resultString= HttpUtils.queryStringForPostNew("Open/GetHistoryTiWenPobyIMEI",historyTiWenPoRequestModel.getRequestParams());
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

    public List<HistoryTiWenPoModel> returnHistoryTiWenPoModel() {
        return new ResolveData().returnHistoryTiWenPoModel(new ResolveData().returnContent(resultString));
    }

    public class SQLDateSerializer implements JsonSerializer<Date> {
        @Override
        public JsonElement serialize(Date arg0, Type arg1, JsonSerializationContext arg2) {
            return new JsonPrimitive(arg0.toString());
        }

    }
}
