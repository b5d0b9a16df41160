/*
 * Sends a third-party sign-in or bind request and exposes the login reply piece by piece through
 * typed getters. BindThirdParty must be called first, since every getter reads the resultString it
 * stores; called earlier, they hand null to the parser.
 */
package com.belnoria.xiaoxinhuan.Logic;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.belnoria.xiaoxinhuan.Model.LoginDeviceInfoModel;
import com.belnoria.xiaoxinhuan.Model.LoginUserInfoModel;
import com.belnoria.xiaoxinhuan.Model.RegisterModel;
import com.belnoria.xiaoxinhuan.Model.ValidateThirdModel;
import com.belnoria.xiaoxinhuan.Model.ValidateThirdReturnModel;
import com.belnoria.xiaoxinhuan.util.HttpURLConnectionJson;
import com.belnoria.xiaoxinhuan.util.ResolveData;

import java.lang.reflect.Type;
import java.sql.Date;
import java.text.DateFormat;

/**
 * Posts a third-party id to User/BindThirdParty: alone it signs in the account bound to it; with a
 * LoginName and Password it binds it to that account first. The reply is a login reply.
 * Every return method parses resultString anew with a fresh ResolveData. Nothing read is kept
 * between calls.
 */
public class BindThirdPartyDAL {

	private Gson gson;
	/**
	 * Reply from the last post that did not throw. Every getter below reads it, so all of them
	 * describe the same login.
	 */
	private String resultString = null;
	
	/**
	 * Serializes java.sql.Date values in the model as the plain text of their toString.
	 */
	public class SQLDateSerializer implements JsonSerializer<Date> {
		@Override
		public JsonElement serialize(Date src, Type arg1,
				JsonSerializationContext arg2) {
			return new JsonPrimitive(src.toString());
		}
	}
	
	public String BindThirdParty(ValidateThirdModel validateThirdModel) {
		this.gson = new GsonBuilder().registerTypeAdapter(Date.class, new SQLDateSerializer()).setDateFormat(DateFormat.LONG).create();

		// Only a marker is logged here, because the model can carry a login name and password.
		Log.i("HttpURLConnection", "BindThirdParty:request sent");
		HttpURLConnectionJson Connection = new HttpURLConnectionJson("User/BindThirdParty", this.gson.toJson(validateThirdModel));
		try {
			resultString = Connection.doPost();
			Log.i("HttpURLConnection", "BindThirdParty:result=" + resultString);
		} catch (Exception e) {
			e.printStackTrace();
			// A failed post returns the literal "NetworkError" and keeps the previous
			// resultString, so getters called afterwards would read the earlier reply.
			return "NetworkError";
		}
		return resultString;
	}

	public int returnState() {
        
        return new ResolveData().returnState(resultString);
    }
	
	/**
	 * User id taken from the stored login reply as an int.
	 */
	public int returnUserId() {
        
        return new ResolveData().returnUserId(resultString);
        //返回用户Id
    }

	public int returnloginType() {

		return new ResolveData().returnloginType(resultString);
	}
	
	/**
	 * Access token from the same reply, for use on later authenticated requests.
	 */
	public String returnAccessToken() {
        
        return new ResolveData().returnAccessToken(resultString);
        //返回用户accessToken
    }
	
	/**
	 * Reads the stored reply as a RegisterModel rather than as separate fields.
	 */
	public RegisterModel returnRegisterUserModel() {
		
		return new ResolveData().returnRegisterModel(resultString);
	}
	
    /**
     * Device info and user info both come from the one stored reply, so after a single
     * BindThirdParty call they describe the same sign-in.
     */
    public LoginDeviceInfoModel returnLoginDeviceInfoModel() {
        
        return new ResolveData().returnLoginDeviceInfoModel(resultString);
    }
	
    public LoginUserInfoModel returnLoginUserInfoModel() {
        
        return new ResolveData().returnLoginUserInfoModel(resultString);
    }

	/**
	 * Reads the stored reply as a ValidateThirdReturnModel, the type defined for the third-party
	 * result.
	 */
	public ValidateThirdReturnModel returnValidateThirdReturnModel() {

		return new ResolveData().returnValidateThirdReturnModel(resultString);
	}
}
