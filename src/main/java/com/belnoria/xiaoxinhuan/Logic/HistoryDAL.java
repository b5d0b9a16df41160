/*
 * Posts a HistoryModel as JSON to "Location/History" and keeps the raw reply.
 * returnReturnHistoryListModel passes that reply to ResolveData. Unlike the other request classes
 * here, this one has no returnState, so callers get only the parsed list model. They must call
 * History before it, as the reply is null until then.
 */
package com.belnoria.xiaoxinhuan.Logic;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.belnoria.xiaoxinhuan.Model.HistoryModel;
import com.belnoria.xiaoxinhuan.Model.ReturnHistoryListModel;
import com.belnoria.xiaoxinhuan.util.HttpURLConnectionJson;
import com.belnoria.xiaoxinhuan.util.ResolveData;

import java.lang.reflect.Type;
import java.sql.Date;
import java.text.DateFormat;

public class HistoryDAL {
	private String resultString = null;
	private Gson gson;
	
	//请求历史记录
	public String History(HistoryModel historyModel) {
		// java.sql.Date fields are written through SQLDateSerializer; the LONG style remains for
		// other date types.
		gson = new GsonBuilder()
        .registerTypeAdapter(Date.class, new SQLDateSerializer())
        .setDateFormat(DateFormat.LONG)
        .create();
		Log.i("HttpURLConnection请求的参数", "Json="+gson.toJson(historyModel));
		// The body is serialized a second time, matching the logged JSON.
		HttpURLConnectionJson Connection = new HttpURLConnectionJson(
				"Location/History", gson.toJson(historyModel));
		try {
			this.resultString = Connection.doPost();
			Log.i("HttpURLConnection返回的数据", "result="+this.resultString);
			return this.resultString;
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the caller receives "NetworkError", while resultString keeps the last
			// reply or null.
			return "NetworkError";
		}
	}

	public ReturnHistoryListModel returnReturnHistoryListModel() {
		ResolveData resd = new ResolveData();
		return resd.returnReturnHistoryListModel(this.resultString);
	}
	
	public class SQLDateSerializer implements JsonSerializer<Date>
    {
        @Override
        public JsonElement serialize(final Date src, final Type typeOfSrc, final JsonSerializationContext context)
        {
            // Writes the date as java.sql.Date.toString, which is yyyy-mm-dd.
            return new JsonPrimitive(src.toString());
        }
    }
}
