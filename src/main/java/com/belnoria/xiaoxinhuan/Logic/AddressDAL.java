/*
 * Looks up an address for a latitude and longitude by posting the request model as JSON to
 * Location/Address on a background AsyncTask. The reply text is then handed to the registered
 * listener on the main thread. A listener can be set by setOnGetAddressListener or passed with the
 * request; without one, the reply is dropped. Only the one-argument getAddress cancels a lookup
 * still running, and a cancelled AsyncTask skips onPostExecute, so its stale answer never reaches
 * the listener.
 */
package com.belnoria.xiaoxinhuan.Logic;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.belnoria.xiaoxinhuan.Model.GetAddressByLatLngRequestModel;
import com.belnoria.xiaoxinhuan.util.HttpUtils;

import java.util.concurrent.Executors;

public class AddressDAL {	
	private Context context;
	private AsyncAddress asyncAddress;
	public AddressDAL(Context context){
		this.context = context;
	}

	public void getAddress(GetAddressByLatLngRequestModel getAddressRequestModel){

		// cancel the previous lookup, if any
		try {
			// On the first call asyncAddress is still null. The empty catch absorbs that, so the
			// new lookup still starts.
			asyncAddress.cancel(true);
		} catch (Exception e) {
		}

		asyncAddress = new AsyncAddress();
		asyncAddress.executeOnExecutor(Executors.newCachedThreadPool(), getAddressRequestModel);
	}

	public void getAddress(GetAddressByLatLngRequestModel getAddressRequestModel, GetAddressListener getAddressListener) {
		// Replaces any earlier listener. Because onPostExecute reads the field only when a lookup
		// finishes, lookups already running also report to this listener.
		mGetAddressListener = getAddressListener;
		asyncAddress = new AsyncAddress();
		asyncAddress.executeOnExecutor(Executors.newCachedThreadPool(), getAddressRequestModel);

	}

	//地址接口
	private GetAddressListener mGetAddressListener;

	//地址接口方法
	public interface GetAddressListener {
		public void onGetAddressListener(String resultString);
	}

	//地址接口调用
	public void setOnGetAddressListener(GetAddressListener getAddressListener) {
		mGetAddressListener = getAddressListener;
	}

	private class AsyncAddress extends AsyncTask<GetAddressByLatLngRequestModel, Integer, String>{		

		@Override
		protected String doInBackground(GetAddressByLatLngRequestModel... params) {			

			Gson gson = new Gson();
			Log.i("WebServiceObject", gson.toJson(params[0]));

			//给服务器发送请求，获取地址，并返回
			String result = HttpUtils.queryStringForPost1("Location/Address", gson.toJson(params[0]));

			Log.i("WebServiceObject", result);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			//地址接口不为空则返回地址
			if(mGetAddressListener != null) {
				// Runs on the main thread and passes the reply from queryStringForPost1 through
				// unchanged.
				mGetAddressListener.onGetAddressListener(result);
			}

			super.onPostExecute(result);
		}				
		
	}
}
