/*
 * Reverse-geocodes a coordinate pair. GoogleAddress URL-encodes the latitude, longitude and
 * language, builds a GET URL on Constant.GoogleGeocodeUrl and sends it with a new Apache
 * HttpClient. It stores the reply body and a status code in fields. returnState and
 * returnGoogleAddressModel just read those fields, so call GoogleAddress first; the model is
 * parsed from the stored body by ResolveData.
 */
package com.belnoria.xiaoxinhuan.Logic;

import android.util.Log;

import com.belnoria.xiaoxinhuan.Model.GoogleAddressModel;
import com.belnoria.xiaoxinhuan.util.Constant;
import com.belnoria.xiaoxinhuan.util.ResolveData;

import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class GoogleAddressDAL {
	/**
	 * Starts at -1 and becomes 0 on an HTTP 200 reply. A later non-200 reply sets it back to -1,
	 * but an exception from execute leaves it unchanged.
	 */
	private int state = -1;
	/**
	 * Assigned only on a 200 reply, so after a failed request it still holds the last successful
	 * body, or null.
	 */
	private String result;
	private String resultStr;
	/**
	 * 保存经纬度和当前语言
	 */
	private String Latitude;
	/**
	 * Like Latitude, holds the URL-encoded form of the argument, not the raw value.
	 */
	private String Longitude;
	private String Language;

	/**
	 * 请求Google地理编码服务，按经纬度获取地址
	 * 
	 * @param Latitude
	 *            纬度
	 * @param Longitude
	 *            经度
	 * @param Language
	 *            返回地址的语言
	 */
	public void GoogleAddress(String Latitude, String Longitude,String Language) {
		try {
			// String.valueOf turns a null argument into the text "null", which is then encoded
			// into the URL.
			this.Latitude = URLEncoder.encode(String.valueOf(Latitude),
					"utf-8");
			this.Longitude = URLEncoder.encode(
					String.valueOf(Longitude), "utf-8");
			this.Language = URLEncoder
					.encode(String.valueOf(Language),
							"utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		HttpClient httpClient = null;
		try {
			// Latitude "1.5", longitude "2.5" and language "en" append
			// "?latlng=1.5,2.5&language=en&sensor=false". Encoding leaves digits, dots and minus
			// signs unchanged.
			String path = Constant.GoogleGeocodeUrl + "?latlng="+this.Latitude+","+this.Longitude+"&language="+this.Language+"&sensor=false";
			Log.i("addresspath", "path=" + path);
			HttpGet httpGet = new HttpGet(path);
			httpClient = new DefaultHttpClient();
			HttpResponse httpResp;
			// 发送请求并等待响应
			httpResp = httpClient.execute(httpGet);
			// 判断是否请求成功
			if (httpResp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// 获得响应信息
				this.state = 0;
				result = EntityUtils.toString(httpResp.getEntity(), "UTF-8");
				Log.i("HttpClient", "HttpGet方式请求成功，返回数据如下：");
				Log.i("HttpClient", this.result);
			} else {
				this.state = -1;
				Log.i("HttpClient", "HttpGet方式请求失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (httpClient != null) {
				// Each call builds its own DefaultHttpClient, so its connection manager is shut
				// down here whether the request succeeded or threw.
				httpClient.getConnectionManager().shutdown();
			}
		}
	}

	public int returnState() {
		return this.state;
	}

	/**
	 * 通过该函数返回用户所需信息数据
	 */
	public GoogleAddressModel returnGoogleAddressModel() {
		ResolveData resd = new ResolveData();
		GoogleAddressModel googleAddressModel = new GoogleAddressModel();
		try {
			googleAddressModel = resd.returnGoogleAddressModel(result);
		} catch (Exception e) {
			// 解析失败时返回空模型
		}
		return googleAddressModel;
	}

}
