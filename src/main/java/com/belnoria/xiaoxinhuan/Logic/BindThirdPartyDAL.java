package com.belnoria.xiaoxinhuan.Logic;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.belnoria.xiaoxinhuan.Model.LoginDeviceInfoModel;
import com.belnoria.xiaoxinhuan.Model.LoginUserInfoModel;
import com.belnoria.xiaoxinhuan.Model.RegisterModel;
import com.belnoria.xiaoxinhuan.Model.ValidateThirdModel;
import com.belnoria.xiaoxinhuan.Model.ValidateThirdReturnModel;
import com.belnoria.xiaoxinhuan.util.ResolveData;

import java.lang.reflect.Type;
import java.sql.Date;

/**
 * Every return method parses resultString anew with a fresh ResolveData. Nothing read is kept
 * between calls.
 */
public class BindThirdPartyDAL {

	private Gson gson;
	private String resultString = null;
	
	/**
	 * Renders a java.sql.Date as its toString text, in yyyy-mm-dd form.
	 */
	public class SQLDateSerializer implements JsonSerializer<Date> {
		@Override
		public JsonElement serialize(Date src, Type arg1,
				JsonSerializationContext arg2) {
			return new JsonPrimitive(src.toString());
		}
	}
	
	public String BindThirdParty(ValidateThirdModel validateThirdModel) {
		return null;
	}

	/**
	 * Reads the state code from resultString, which starts as null.
	 */
	public int returnState() {
        
        return new ResolveData().returnState(resultString);
    }
	
	public int returnUserId() {
        
        return new ResolveData().returnUserId(resultString);
        //返回用户Id
    }

	public int returnloginType() {

		return new ResolveData().returnloginType(resultString);
	}
	
	public String returnAccessToken() {
        
        return new ResolveData().returnAccessToken(resultString);
        //返回用户accessToken
    }
	
	public RegisterModel returnRegisterUserModel() {
		
		return new ResolveData().returnRegisterModel(resultString);
	}
	
    public LoginDeviceInfoModel returnLoginDeviceInfoModel() {
        
        return new ResolveData().returnLoginDeviceInfoModel(resultString);
    }
	
    public LoginUserInfoModel returnLoginUserInfoModel() {
        
        return new ResolveData().returnLoginUserInfoModel(resultString);
    }

	/**
	 * Parses the whole reply into one model rather than picking out a single field.
	 */
	public ValidateThirdReturnModel returnValidateThirdReturnModel() {

		return new ResolveData().returnValidateThirdReturnModel(resultString);
	}
}
