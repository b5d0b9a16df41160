/*
 * Creates Apache HttpClient instances and runs GET and POST requests. Each returns the response
 * body decoded as UTF-8 or a fixed status string. Every request method builds a new client through
 * getNewHttpClient, and both POST methods shut its connection manager down afterwards, so no
 * client is reused between calls. The constructor stores the Activity in a static field shared by
 * all instances. getNewHttpClient2 needs it to read a certificate from the app's assets.
 */
package com.vellenia.lpa.net;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.vellenia.lpa.utils.ByteUtils;
import com.vellenia.lpa.utils.L;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpsGetAndSent {
	private static final String TAG = "HttpsGetAndSent";
	
    private final int REPONSE_OK = 200;
    private final int REPONSE_OK_NODATA = 204;
	/**
	 * Returned by the two GET methods and requestHttpsPost when an exception occurs, and by both
	 * POST methods for a status they do not accept.
	 */
	private final String NET_WRONG = "netwrong";
	/**
	 * Returned only by the two GET methods, for any status other than 200.
	 */
	private final String NET_MISSING = "netmissing";
    
	/**
	 * 10000 * 6 = 60000 ms. These are the timeouts getNewHttpClient leaves in effect.
	 */
	private static final int SET_CONNECTION_TIMEOUT = 10000 * 6;
	private static final int SET_SOCKET_TIMEOUT = 10000 * 6;
	
	/**
	 * Static, so the most recently constructed instance decides which Activity getNewHttpClient2
	 * uses. It stays null until an instance is constructed.
	 */
	private static Activity context;
	
	public HttpsGetAndSent(Activity context) {
		HttpsGetAndSent.context = context; 
	}

	/**
	 * Builds a client with http on port 80 and https on 443 behind a thread-safe connection
	 * manager. If setup throws, it returns a plain DefaultHttpClient, so callers always get a
	 * client.
	 */
	public static HttpClient getNewHttpClient() {
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			trustStore.load(null, null);
			// An empty key store of the platform default type is handed to MySSLSocketFactory,
			// which serves the https scheme below.
			SSLSocketFactory sf = new MySSLSocketFactory(trustStore);
			sf.setHostnameVerifier(SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);   
			L.d(TAG, "getNewHttpClient: new BasicHttpParams()");
			HttpParams params = new BasicHttpParams();
			// These 10-second values are later overwritten on the same params object with 60
			// seconds.
			int timeoutConnection = 10000;
			HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);
			int timeoutSocket = 10000;
			HttpConnectionParams.setSoTimeout(params, timeoutSocket);

			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);

			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

			SchemeRegistry registry = new SchemeRegistry();  
			registry.register(new Scheme("http",  
			PlainSocketFactory.getSocketFactory(), 80));  
			registry.register(new Scheme("https", sf,443));
			ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
			// The manager and client share this params object, so the 60000 ms values set here are
			// the ones in effect.
			HttpConnectionParams.setConnectionTimeout(params, SET_CONNECTION_TIMEOUT);  

			HttpConnectionParams.setSoTimeout(params, SET_SOCKET_TIMEOUT);  
			return new DefaultHttpClient(ccm,params);
		} catch (Exception e) { 
			e.printStackTrace();
			Log.e(TAG, "getNewHttpClient: " + e.getMessage());
			return new DefaultHttpClient();
		}
	}
	
	/**
	 * Reads xx.cer from the stored Activity's assets, stores it in an empty PKCS12 key store from
	 * the BC provider, and registers an https scheme on port 443 built from it. If no instance was
	 * constructed, context is null; that exception, like any other, is caught and a plain client
	 * is returned.
	 */
	public static HttpClient getNewHttpClient2() {
		
		try {
			InputStream ins = context.getAssets().open("xx.cer");
			Certificate cer;
			try {
				CertificateFactory cerFactory = CertificateFactory.getInstance("X.509");
				cer = cerFactory.generateCertificate(ins);
			} finally {
				ins.close();
			}

			KeyStore keyStore = KeyStore.getInstance("PKCS12", "BC");

			keyStore.load(null, null);

			keyStore.setCertificateEntry("trust", cer);
			SSLSocketFactory socketFactory = new SSLSocketFactory(keyStore);
			Scheme sch = new Scheme("https", socketFactory, 443);
			HttpClient mHttpClient = new DefaultHttpClient();
			mHttpClient.getConnectionManager().getSchemeRegistry().register(sch);
			return mHttpClient;
		
		} catch (Exception e) {
			L.d("\n:+:"+ ByteUtils.getExceptionDetail(e));
			return new DefaultHttpClient();
		}
	}


	/**
	 * Only status 200 yields the body. Other statuses give NET_MISSING, and exceptions give
	 * NET_WRONG.
	 */
	public String requestHttpsGet(String strParm) {
		HttpGet hg = null;
		try {
			L.d("网络链接:", strParm);
			HttpClient httpClient = getNewHttpClient();
			// Circular redirects are allowed for this GET only; requestHttpsGet2 keeps the
			// default.
			httpClient.getParams().setParameter(ClientPNames.ALLOW_CIRCULAR_REDIRECTS, true);
			

			hg = new HttpGet(strParm);
			HttpResponse hr = httpClient.execute(hg);
			L.d("网络状态:", hr.getStatusLine().getStatusCode() + "");
			if (hr.getStatusLine().getStatusCode() == 200) {
				byte[] b = EntityUtils.toByteArray(hr.getEntity());
				return new String(b, "utf-8");
			} else {
				return NET_MISSING;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return NET_WRONG;
		}finally {
			// Aborting in finally releases the connection on every path, including after the body
			// has been read.
			if (hg != null) {
				hg.abort();
			}
		}
	}

	/**
	 * Sends params as a URL-encoded UTF-8 form body.
	 */
	public String requestHttpsPost(List<NameValuePair> params, String url) {
		HttpClient httpClient = getNewHttpClient();
		String strResult = "";		
		L.d("\nurl::" + url);
		L.d("网络地址:" + url);
		
		HttpPost httpRequest = new HttpPost(url);
		
		List<NameValuePair> strParms = new ArrayList();
		
		strParms = params;
		
		try {
		
			httpRequest.setEntity(new UrlEncodedFormEntity(strParms, "UTF-8"));		
					
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			L.d("\n:status:"+httpResponse.getStatusLine().getStatusCode() );
			L.d("HttpsGetAndSent", "网络返回 状态码为200 :" + httpResponse.getStatusLine().getStatusCode());
			if (httpResponse.getStatusLine().getStatusCode() == 200) {				
				byte[] b = EntityUtils.toByteArray(httpResponse.getEntity());
				strResult = new String(b,"utf-8");
			} else {
				strResult = NET_WRONG ;
			}
		} catch (Exception e) {
			e.printStackTrace();
			L.d("\n:-:"+ ByteUtils.getExceptionDetail(e));
			strResult = NET_WRONG;
		} finally {
			// Each call owns its client, so shutting down its manager frees its connections. The
			// client cannot be used again afterwards.
			httpClient.getConnectionManager().shutdown();
		}
		return strResult;
	}
	
	/**
	 * Sends params as a JSON body and reads the body as text for status 200 or 204. Any other
	 * status gives NET_WRONG. An exception leaves the result as an empty string, so callers get ""
	 * on that path.
	 */
	public String requestHttpsPostJson(JSONObject params, String url) {
		HttpClient httpClient = getNewHttpClient();
		String strResult = "";
		L.d("\npost url::" + url);
		L.d("网络地址:" + url);
		HttpPost httpRequest = new HttpPost(url);

		try {
			StringEntity se = new StringEntity(params.toString() , "utf-8");  
			se.setContentEncoding("UTF-8");    
			se.setContentType("application/json");
			httpRequest.setEntity(se);
			// User-Agent, X-Admin-Protocol and Content-Type are set on every JSON request; the
			// last repeats the entity's content type.
			httpRequest.setHeader("User-Agent", "gsma-rsp-lpad");
			httpRequest.setHeader("X-Admin-Protocol", "gsma/rsp/v2.0.0");
			httpRequest.setHeader("Content-Type", "application/json");
			Header[] header = httpRequest.getAllHeaders();
			for(Header elem : header) {
				HeaderElement[] params2 = elem.getElements();
				for (int i = 0; i < params2.length; i++) {
				}
			}
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			L.d("\n:status:"+httpResponse.getStatusLine().getStatusCode() );
			L.d("HttpsGetAndSent", "网络返回 状态码为200 :" + httpResponse.getStatusLine().getStatusCode());
			if (httpResponse.getStatusLine().getStatusCode() == 200 || httpResponse.getStatusLine().getStatusCode() == 204) {
				byte[] b = EntityUtils.toByteArray(httpResponse.getEntity());
				strResult = new String(b,"utf-8");
			} else {
				strResult = NET_WRONG ;
			}
		} catch (Exception e) {
			e.printStackTrace();
			L.d("\n:-:"+ ByteUtils.getExceptionDetail(e));
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return strResult;
	}
	

	/**
	 * Behaves like requestHttpsGet, but without the circular-redirect setting or the abort in
	 * finally.
	 */
	public String requestHttpsGet2(String strParm) {
		try {
			L.d("网络链接:", strParm);
			HttpClient httpClient = getNewHttpClient();
			
			HttpGet hg = new HttpGet(strParm);
			HttpResponse hr = httpClient.execute(hg);
			L.d("网络状态:", hr.getStatusLine().getStatusCode() + "");
			if (hr.getStatusLine().getStatusCode() == 200) {
				byte[] b = EntityUtils.toByteArray(hr.getEntity());
				return new String(b, "utf-8");
			} else {
				return NET_MISSING;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return NET_WRONG;
		}
	}

	/**
	 * Returns null for any status other than 200 or when the request throws. Otherwise it returns
	 * what BitmapFactory decodes, which is itself null for unreadable image data.
	 */
	public static Bitmap getHttpsBitmap(String url) {
		Bitmap bitmap = null;
		HttpClient client = getNewHttpClient();
		HttpGet get = new HttpGet(url);
		try {
			HttpResponse response = client.execute(get);
			if (response.getStatusLine().getStatusCode() == 200) {
				InputStream is = response.getEntity().getContent();
				bitmap = BitmapFactory.decodeStream(is);
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

}
