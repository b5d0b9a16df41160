/*
 * Logs the command ID it receives and returns the reply stored in resultString.
 */
package com.belnoria.xiaoxinhuan.Logic;

import android.util.Log;

public class GetResponseDAL {

	private String resultString=null;
	public String returnGetResponse(int CommandID){
		Log.i("WebServiceObject", "GetResponse参数:CommandID="+CommandID);
		return resultString;
	}
}
