/*
 * Posts an InformationDetailsRequestMoudel to "NewsInformation/GInformationById", with its postId
 * both in the query string and in the JSON body, and keeps the reply. returnState and
 * returnInformationListMoudel pass that reply to ResolveData. The same ResolveData parser serves
 * InformationListDAL, so a detail reply is read into the list model type.
 */
package com.belnoria.xiaoxinhuan.Logic;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.belnoria.xiaoxinhuan.Model.InformationDetailsRequestMoudel;
import com.belnoria.xiaoxinhuan.Model.InformationListMoudel;
import com.belnoria.xiaoxinhuan.util.HttpURLConnectionJson;
import com.belnoria.xiaoxinhuan.util.ResolveData;

import java.lang.reflect.Type;
import java.sql.Date;
import java.text.DateFormat;

public class InformationDetailsDAL {
	private String resultString = null;
	private Gson gson;

	public String getInfomationDetails(
			InformationDetailsRequestMoudel informationDetailsRequestMoudel) {
		// java.sql.Date fields go through SQLDateSerializer rather than the LONG style.
		gson = new GsonBuilder()
				.registerTypeAdapter(Date.class, new SQLDateSerializer())
				.setDateFormat(DateFormat.LONG).create();
		Log.i("HttpURLConnection",
				"InformationDetails:Json="
						+ gson.toJson(informationDetailsRequestMoudel));
		// postId is concatenated without encoding, so a postId of 42 gives the path
		// "NewsInformation/GInformationById?postId=42".
		HttpURLConnectionJson Connection = new HttpURLConnectionJson(
				"NewsInformation/GInformationById?postId="+informationDetailsRequestMoudel.postId,
				 gson.toJson(informationDetailsRequestMoudel));
		try {
			this.resultString = Connection.doPost();
			Log.i("HttpURLConnection", "InformationDetailsJson:result="
					+ this.resultString);
			return this.resultString;
		} catch (Exception e) {
			e.printStackTrace();
			// resultString is not changed on failure; only the returned string signals the error.
			return "NetworkError";
		}
	}

	public int returnState() {
		return new ResolveData().returnState(resultString);
	}

	public InformationListMoudel returnInformationListMoudel() {
		ResolveData resd = new ResolveData();
		// Call getInfomationDetails first; the field is null until a reply arrives.
		return resd.returnInformationListMoudel(this.resultString);
	}

	public class SQLDateSerializer implements JsonSerializer<Date> {
		@Override
		public JsonElement serialize(final Date src, final Type typeOfSrc,
				final JsonSerializationContext context) {
			// Produces yyyy-mm-dd text from java.sql.Date.toString.
			return new JsonPrimitive(src.toString());
		}
	}
}
