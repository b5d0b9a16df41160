/*
 * Posts an InformationListRequestMoudel as JSON to "NewsInformation/GInformationList" and stores
 * the raw reply. returnState and returnInformationListMoudel pass that stored reply to
 * ResolveData, so they describe the most recent getInformationList call that got an answer. Before
 * the first such call they receive null.
 */
package com.belnoria.xiaoxinhuan.Logic;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.belnoria.xiaoxinhuan.Model.InformationListMoudel;
import com.belnoria.xiaoxinhuan.Model.InformationListRequestMoudel;
import com.belnoria.xiaoxinhuan.util.HttpURLConnectionJson;
import com.belnoria.xiaoxinhuan.util.ResolveData;

import java.lang.reflect.Type;
import java.sql.Date;
import java.text.DateFormat;

public class InformationListDAL {
	private String resultString = null;
	private Gson gson;

	public String getInformationList(
			InformationListRequestMoudel informationListRequestMoudel) {
		// A new Gson is built per request, with SQLDateSerializer taking java.sql.Date fields
		// ahead of the LONG style.
		gson = new GsonBuilder()
				.registerTypeAdapter(Date.class, new SQLDateSerializer())
				.setDateFormat(DateFormat.LONG).create();
		Log.i("HttpURLConnection",
				"InformationList:Json="
						+ gson.toJson(informationListRequestMoudel));
		// The JSON body is produced again here, identical to the logged text.
		HttpURLConnectionJson Connection = new HttpURLConnectionJson(
				"NewsInformation/GInformationList",
				 gson.toJson(informationListRequestMoudel));
		try {
			this.resultString = Connection.doPost();
			Log.i("HttpURLConnection", "InformationListJson:result="
					+ this.resultString);
			return this.resultString;
		} catch (Exception e) {
			e.printStackTrace();
			// On an exception the marker string is returned and resultString keeps its earlier
			// value.
			return "NetworkError";
		}
	}

	public int returnState() {
		return new ResolveData().returnState(resultString);
	}

	public InformationListMoudel returnInformationListMoudel() {
		ResolveData resd = new ResolveData();
		return resd.returnInformationListMoudel(this.resultString);
	}

	public class SQLDateSerializer implements JsonSerializer<Date> {
		@Override
		public JsonElement serialize(final Date src, final Type typeOfSrc,
				final JsonSerializationContext context) {
			// Each date is sent as its yyyy-mm-dd toString form.
			return new JsonPrimitive(src.toString());
		}
	}
}
