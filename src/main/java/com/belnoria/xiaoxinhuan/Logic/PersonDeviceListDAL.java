/*
 * Posts a DeviceListRequestModel as JSON to "Device/PersonDeviceList" and keeps the raw reply.
 * returnState and returnDeviceListReturnModel pass that stored reply to ResolveData. Call
 * PersonDeviceList first; each answered call replaces the stored reply, and a failed one leaves it
 * as it was.
 */
package com.belnoria.xiaoxinhuan.Logic;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.belnoria.xiaoxinhuan.Model.DeviceListRequestModel;
import com.belnoria.xiaoxinhuan.Model.DeviceListReturnModel;
import com.belnoria.xiaoxinhuan.util.HttpURLConnectionJson;
import com.belnoria.xiaoxinhuan.util.ResolveData;

import java.lang.reflect.Type;
import java.sql.Date;
import java.text.DateFormat;

public class PersonDeviceListDAL {
	private String resultString = null;
	private Gson gson;

	// 获取设备列表
	public String PersonDeviceList(
			DeviceListRequestModel personDeviceListModel) {
		// SQLDateSerializer handles java.sql.Date fields; the LONG style is left for date types
		// with no registered adapter.
		gson = new GsonBuilder()
				.registerTypeAdapter(Date.class, new SQLDateSerializer())
				.setDateFormat(DateFormat.LONG).create();
		Log.i("HttpURLConnection",
				"PersonDeviceList:Json=" + gson.toJson(personDeviceListModel));
		// Serialized again for the body, giving the same JSON as was logged.
		HttpURLConnectionJson Connection = new HttpURLConnectionJson(
				"Device/PersonDeviceList", gson.toJson(personDeviceListModel));
		try {
			this.resultString = Connection.doPost();
			Log.i("HttpURLConnection", "PersonDeviceList:result="
					+ this.resultString);
			return this.resultString;
		} catch (Exception e) {
			e.printStackTrace();
			// The error marker is only returned; resultString is not reset, so later parsing sees
			// the old reply or null.
			return "NetworkError";
		}
	}

	public int returnState() {
		return new ResolveData().returnState(resultString);
	}

	public DeviceListReturnModel returnDeviceListReturnModel() {
		ResolveData resd = new ResolveData();
		return resd.returnDeviceListReturnModel(this.resultString);
	}

	public class SQLDateSerializer implements JsonSerializer<Date> {
		@Override
		public JsonElement serialize(final Date src, final Type typeOfSrc,
				final JsonSerializationContext context) {
			// A java.sql.Date is written as its yyyy-mm-dd string.
			return new JsonPrimitive(src.toString());
		}
	}
}
