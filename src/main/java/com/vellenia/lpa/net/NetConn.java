/*
 * Sends the ES9+ requests initiateAuthentication, authenticateClient, getBoundProfilePackage and
 * handleNotification to an SM-DP+ server as JSON bodies with Base64-encoded binary fields. Each
 * reply string is parsed by NetAnalytic into a Netable. The base URL lives in static fields shared
 * by every caller and is rebuilt from a host name by setSmdpDp, so the host must be set before any
 * request method runs. The single instance comes from a lazily loaded holder class, and init binds
 * the HttpsGetAndSent helper to an Activity. Every request method tries at most RE times, counting
 * only thrown exceptions (or, in the host-taking handleNotification overload, a null or non-204
 * response) as failures.
 */
package com.vellenia.lpa.net;

import android.app.Activity;
import android.util.Base64;

import com.vellenia.lpa.model.Netable;
import com.vellenia.lpa.utils.L;
import com.vellenia.lpa.utils.OKHttpUtils;

import java.util.ArrayList;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class NetConn {
    /**
     * Turns every reply string into the Netable that the request methods return; a parse exception
     * counts as a failed attempt.
     */
    private NetAnalytic mInfoAnalysis;
    /**
     * Sends authenticateClient, getBoundProfilePackage, the one-argument handleNotification and
     * the getCityInfo GETs; initiateAuthentication and the FQDN overload use OKHttpUtils instead.
     */
    private HttpsGetAndSent mHttps;
    public Activity context;
    private String parameters;
    private final String TAG = "NetConnection";
    /**
     * Attempt limit for every retry loop: with 3, a call makes at most three requests, and the
     * count rises only on failure, so success on the second try stops with count 1.
     */
    private final int RE = 3;
    private static String SMDP_DP = "";
    /**
     * Built from SMDP_DP once at class load; afterwards only setSmdpDp rebuilds it, so the two
     * statics stay in step only through that setter.
     */
    private static String SMDP_SERVER = "https://" + SMDP_DP + "/gsma/rsp2/es9plus/";
    private static JSONObject header = new JSONObject();
    /**
     * Endpoint names appended to SMDP_SERVER to form each request URL.
     */
    private static final String authClient = "authenticateClient";
    private static final String boundProPack = "getBoundProfilePackage";
    private static final String cancelSession = "cancelSession";
    private static final String handlerNo = "handleNotification";
    private static final String initAuth = "initiateAuthentication";

    public static String getSmdpDp() {
        return SMDP_DP;
    }

    public static void setSmdpDp(String smdpDp) {
        SMDP_DP = smdpDp;
        SMDP_SERVER = "https://" + smdpDp + "/gsma/rsp2/es9plus/";
    }

    /**
     * Private, so it runs only once, through the holder's static initialiser.
     */
    private NetConn() {
        mInfoAnalysis = new NetAnalytic();
        mHttps = new HttpsGetAndSent(context);

        // Writes the two identifier fields into the static header object shared with every caller.
        try {
            header.put("functionRequesterIdentifier", "1.1.1.2");
            header.put("functionCallIdentifier", "060eec08-a128-4199-b89e-a6f43d47c1f9");
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }

    }

    /**
     * The JVM initialises this nested class on the first getInstance call, so the instance is
     * created lazily and exactly once, even with concurrent callers.
     */
    private static class VerificationHolder {
        static final NetConn instance = new NetConn();
    }

    public static NetConn getInstance() {
        return VerificationHolder.instance;
    }

    /**
     * Replaces the helper made in the constructor with one bound to this Activity; calling again
     * rebinds it.
     */
    public void init(Activity context) {
        this.context = context;
        mHttps = new HttpsGetAndSent(this.context);
    }

    /**
     * 查询地点
     *
     * @param proList 省份集合
     * @return 市集合
     */
    public ArrayList<ArrayList<Netable>> getCityInfo(ArrayList<Netable> proList) {
        ArrayList<ArrayList<Netable>> cityList = new ArrayList<>();
        // Adds exactly one list per province, because isNetMiss is cleared right after the GET and
        // the while body runs once; for three provinces that is three GETs and three empty inner
        // lists.
        for (int i = 0; i < proList.size(); i++) {
            boolean isNetMiss = true;
            while (isNetMiss) {
                ArrayList<Netable> mNetableList = new ArrayList<>();
                parameters = "api/city_info";
                mHttps.requestHttpsGet(NetConn.SMDP_SERVER + parameters);//发送请求
                isNetMiss = false;
                if (!isNetMiss) {
                    cityList.add(mNetableList);
                }
            }
        }
        return cityList;
    }

    /**
     * ES9接口 4.3.1（initiateAuthentication）请求
     *
     * @param ecBytes 从eUICC获取到的eUICC Challenge
     * @param eiBytes 从eUICC中获取到的eUICC Info1参数
     * @param sa 从用户界面获取运营商对应的SM-DP + 的地址
     * @return 实体对象
     */
    public Netable initiateAuthentication(byte[] ecBytes, byte[] eiBytes, String sa) {
        // Returned unchanged when all attempts fail, so callers get an empty Netable rather than
        // null.
        Netable mNetable = new Netable();
        int count = 0;
        boolean isNetMiss = true;
        L.d(TAG, "initiateAuthentication: ---------");

        // Stops on the first attempt that posts and parses without throwing, or after RE failures.
        while (isNetMiss && count < RE) {
            String parameters = initAuth;
            JSONObject jsonParam = new JSONObject();
            try {
                // Base64.NO_WRAP produces single-line output, so the values carry no line breaks.
                jsonParam.put("euiccChallenge", new String(Base64.encode(ecBytes, Base64.NO_WRAP)));
                jsonParam.put("euiccInfo1", new String(Base64.encode(eiBytes, Base64.NO_WRAP)));
                // The address is only sent in the body; the request URL still comes from
                // SMDP_SERVER.
                jsonParam.put("smdpAddress", sa);
                L.d(TAG, "initiateAuthentication: " + jsonParam.toString());
                L.d(TAG, "initiateAuthentication: " + NetConn.SMDP_SERVER + parameters);
                // Any exception thrown here or in the parse below skips the flag reset and
                // triggers a retry.
                String result = OKHttpUtils.post(jsonParam.toString(), NetConn.SMDP_SERVER + parameters);
                L.d("4.3.1 result::", "initiateAuthentication: " + result);
                mNetable = mInfoAnalysis.jsonObj(result);
                isNetMiss = false;
            } catch (Exception e1) {
                e1.printStackTrace();
                // Advancing the count is what ends the loop after the third failure.
                count++;
                isNetMiss = true;
                L.d(TAG, "initiateAuthentication: 异常--" + e1.getMessage());
            }
        }
        return mNetable;
    }

    /**
     * ES9接口 4.3.2（authenticateClient）请求
     *
     * @param eid Testemid
     * @param ti 从initiateAuthentication响应读取的事务ID
     * @param asr 从eUICC获取到的身份验证服务的响应
     * @return 实体对象
     */
    public Netable authenticateClient(String eid, String ti, byte[] asr) {
        Netable mNetable = new Netable();
        int count = 0;
        boolean isNetMiss = true;
        L.d(TAG, "authenticateClient: -------------");
        while (isNetMiss && count < RE) {
            L.d(TAG, "authenticateClient: ");
            String parameters = authClient;
            JSONObject jsonParam = new JSONObject();

            try {
                jsonParam.put("transactionId", ti);
                // commons-codec encodeBase64 without the chunked flag also yields single-line
                // output, matching the NO_WRAP fields of initiateAuthentication.
                jsonParam.put("authenticateServerResponse", new String(org.apache.commons.codec.binary.Base64.encodeBase64(asr)));
                L.d(TAG, "authenticateClient: 开始验证");
                L.d(TAG, "authenticateClient: " + jsonParam.toString());
                L.d(TAG, "authenticateClient: " + NetConn.SMDP_SERVER + parameters);
                // Goes through the Activity-bound helper, so init should have run first.
                String result = mHttps.requestHttpsPostJson(jsonParam, NetConn.SMDP_SERVER + parameters);
                L.d(TAG, "authenticateClient: " + result);
                L.d("4.3.2 result::", "authenticateClient: " + result);
                // Only after a successful parse is isNetMiss cleared; a reply that fails to parse
                // is retried like a network error.
                mNetable = mInfoAnalysis.jsonObj(result);
                isNetMiss = false;
            } catch (Exception e1) {
                e1.printStackTrace();
                isNetMiss = true;
                count++;
                L.d(TAG, "authenticateClient: 失败");
            }
        }

        return mNetable;

    }

    /**
     * ES9接口 4.3.3（getBoundProfilePackage）请求
     *
     * @param ti 从authenticateClient响应读取到的事务ID
     * @param bs 从authenticateClient响应读取到的准备下载数据响应
     * @return 实体对象
     */
    public Netable getBoundProfilePackage(String ti, byte[] bs) {
        Netable mNetable = new Netable();
        int count = 0;
        boolean isNetMiss = true;
        L.d(TAG, "getBoundProfilePackage: -------------");
        while (isNetMiss && count < RE) {
            String parameters = boundProPack;
            JSONObject jsonParam = new JSONObject();

            try {
                jsonParam.put("transactionId", ti);
                // The prepared-download bytes are encoded the same single-line way as
                // authenticateClient's payload.
                jsonParam.put("prepareDownloadResponse", new String(org.apache.commons.codec.binary.Base64.encodeBase64(bs)));
                L.d(TAG, "getBoundProfilePackage: " + jsonParam.toString());
                L.d(TAG, "getBoundProfilePackage: " + NetConn.SMDP_SERVER + parameters);
                String result = mHttps.requestHttpsPostJson(jsonParam, NetConn.SMDP_SERVER + parameters);
                L.d("4.3.3 result::", "getBoundProfilePackage: " + result);
                // The transaction ID sent above is passed through unchanged from the caller.
                mNetable = mInfoAnalysis.jsonObj(result);
                isNetMiss = false;
            } catch (Exception e1) {
                e1.printStackTrace();
                count++;
                isNetMiss = true;
                L.d(TAG, "getBoundProfilePackage: 异常" + e1.getMessage());
            }
        }
        return mNetable;
    }

    /**
     * ES9接口 4.3.4（handleNotification）请求
     *
     * @param pn 通知列表
     * @return 实体对象
     */
    public Netable handleNotification(byte[] pn) {
        Netable mNetable = new Netable();
        int count = 0;
        boolean isNetMiss = true;
        while (isNetMiss && count < RE) {
            String parameters = handlerNo;
            JSONObject jsonParam = new JSONObject();

            try {
                // The whole notification byte array becomes one Base64 string; no per-item
                // splitting happens here.
                jsonParam.put("pendingNotification", new String(org.apache.commons.codec.binary.Base64.encodeBase64(pn)));
                String result = mHttps.requestHttpsPostJson(jsonParam, NetConn.SMDP_SERVER + parameters);
                L.d("4.3.4 result::", "handleNotification: " + result);
                mNetable = mInfoAnalysis.jsonObj(result);
                isNetMiss = false;
            } catch (Exception e1) {
                e1.printStackTrace();
                count++;
                isNetMiss = true;
                L.d(TAG, "handleNotification: 异常--" + e1.getMessage());
            }
        }

        return mNetable;

    }

    /**
     * ES9接口 4.3.4（handleNotification）请求
     *
     * @param pn 通知列表
     * @return 服务器返回204时为true
     */
    public boolean handleNotification(byte[] pn, String FQDN, int base64Type) {
        // Ignores SMDP_SERVER and builds the URL from FQDN, so it can target a host other than the
        // one set by setSmdpDp.
        int count = 0;
        while (count < RE) {
            JSONObject jsonParam = new JSONObject();
            try {
                String smdpServer = "https://" + FQDN + "/gsma/rsp2/es9plus/";
                // base64Type is passed straight to Android Base64 as its flags: NO_WRAP gives one
                // line, while DEFAULT inserts line breaks.
                jsonParam.put("pendingNotification", new String(Base64.encode(pn, base64Type)));
                L.d(TAG, "handleNotification: " + jsonParam.toString());
                L.d(TAG, "handleNotification: " + smdpServer + handlerNo);
                Response response = OKHttpUtils.post2(jsonParam.toString(), smdpServer + handlerNo);
                L.d("4.3.4 result::", "handleNotification: " + response);
                // A null response and any status other than 204 both use up an attempt; three 200
                // replies in a row end with false.
                if (response == null) {
                    count++;
                } else {
                    // 204 is the only status treated as success, and it returns immediately
                    // without further attempts.
                    if (response.code() == 204) {
                        return true;
                    } else {
                        count++;
                    }
                }
            } catch (Exception ex) {
                // An exception also costs one attempt, so mixed failures share the same limit of
                // RE.
                ex.printStackTrace();
                count++;
                L.d(TAG, "handleNotification: 异常--" + ex.getMessage());
                L.d(TAG, "handleNotification: 异常--" + L.getExceptionDetail(ex));
            }
        }

        // Reached only after RE attempts, none of which saw a 204.
        return false;
    }
}
