/*
 * Posts a LanguageanRequestModel as JSON to "DataList/LanguageList" and keeps the raw reply in
 * resultString. returnState and returnLanguageanListModel pass that reply to ResolveData. They
 * should follow a call to the request method, since the field starts as null.
 */
package com.belnoria.xiaoxinhuan.Logic;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.belnoria.xiaoxinhuan.Model.LanguageanRequestModel;
import com.belnoria.xiaoxinhuan.Model.ReturnLanguageanListModel;
import com.belnoria.xiaoxinhuan.util.HttpURLConnectionJson;
import com.belnoria.xiaoxinhuan.util.ResolveData;

import java.lang.reflect.Type;
import java.sql.Date;
import java.text.DateFormat;

public class LanguageanDAL {
	private String resultString = null;
	private Gson gson;
	
	//获取语言列表
	public String LanguageanDAL(LanguageanRequestModel languageanRequestModel) {
		// java.sql.Date fields are serialized by SQLDateSerializer; LONG applies to other date
		// types.
		gson = new GsonBuilder()
        .registerTypeAdapter(Date.class, new SQLDateSerializer())
        .setDateFormat(DateFormat.LONG)
        .create();
		Log.i("HttpURLConnection", "LanguageanList:Json="+gson.toJson(languageanRequestModel));
		HttpURLConnectionJson Connection = new HttpURLConnectionJson(
				"DataList/LanguageList", gson.toJson(languageanRequestModel));
		try {
			this.resultString = Connection.doPost();
			Log.i("HttpURLConnection", "LanguageanList:result="+this.resultString);
			return this.resultString;
		} catch (Exception e) {
			e.printStackTrace();
			// Callers see "NetworkError", but resultString still holds the previous reply or null.
			return "NetworkError";
		}
	}

	public int returnState() {
		return new ResolveData().returnState(resultString);
	}

	public ReturnLanguageanListModel returnLanguageanListModel() {
		ResolveData resd = new ResolveData();
		return resd.returnLanguageanListModel(this.resultString);
	}
	
	public class SQLDateSerializer implements JsonSerializer<Date>
    {
        @Override
        public JsonElement serialize(final Date src, final Type typeOfSrc, final JsonSerializationContext context)
        {
            // Emits java.sql.Date.toString, the yyyy-mm-dd form.
            return new JsonPrimitive(src.toString());
        }
    }

}
