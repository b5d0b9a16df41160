/*
 * Carries out the same ES9+ requests as NetConn, but sends every one of them through
 * OKHttpUtils.post, so it needs no Activity-bound helper, and encodes each binary field with
 * Android Base64 NO_WRAP. It keeps its own static SM-DP+ host and base URL, which setSmdpDp
 * rebuilds; these are separate from NetConn's, so setting one class's host leaves the other's
 * unchanged. The single instance comes from a lazily loaded holder class. Each request retries up
 * to RE times on an exception and returns the last parsed Netable, or a fresh empty one if every
 * attempt failed.
 */
package com.vellenia.lpa.net;

import android.app.Activity;
import android.util.Base64;

import com.vellenia.lpa.model.Netable;
import com.vellenia.lpa.utils.L;
import com.vellenia.lpa.utils.OKHttpUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NetConnCtcc {
    private NetAnalytic mInfoAnalysis;
    public Activity context;
    private String parameters;
    private final String TAG = "NetConnection";
    private final int RE = 3;

    /**
     * Separate statics from NetConn's, so each class's host must be set through its own setSmdpDp.
     */
    private static String SMDP_DP = "";
    private static String SMDP_SERVER = "https://" + SMDP_DP + "/gsma/rsp2/es9plus/";
    private static JSONObject header = new JSONObject();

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
        // Rebuilds the base URL from the new host; every later request from any caller uses it.
        SMDP_SERVER = "https://" + smdpDp + "/gsma/rsp2/es9plus/";
    }

    /**
     * Runs once through the holder and only creates the parser and fills the shared header; no
     * HTTP helper is built here.
     */
    private NetConnCtcc() {
        mInfoAnalysis = new NetAnalytic();

        try {
            header.put("functionRequesterIdentifier", "1.1.1.2");
            header.put("functionCallIdentifier", "060eec08-a128-4199-b89e-a6f43d47c1f9");
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }

    }

    /**
     * The nested class is initialised on the first getInstance call, giving one lazily created
     * instance.
     */
    private static class VerificationHolder {
        static final NetConnCtcc instance = new NetConnCtcc();
    }

    public static NetConnCtcc getInstance() {
        return VerificationHolder.instance;
    }

    /**
     * Only stores the Activity; no request method here depends on it.
     */
    public void init(Activity context) {
        this.context = context;
    }

    /**
     * 查询地点
     *
     * @param proList 省份集合
     * @return 市集合
     */
    public ArrayList<ArrayList<Netable>> getCityInfo(ArrayList<Netable> proList) {
        // Makes no request and returns one empty list per province: for two provinces the result
        // is [[], []].
        ArrayList<ArrayList<Netable>> cityList = new ArrayList<>();
        for (int i = 0; i < proList.size(); i++) {
            boolean isNetMiss = true;
            while (isNetMiss) {
                ArrayList<Netable> mNetableList = new ArrayList<>();
                parameters = "api/city_info";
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
        // Stays empty and is returned as is if all RE attempts throw.
        Netable mNetable = new Netable();
        int count = 0;
        boolean isNetMiss = true;
        L.d(TAG, "initiateAuthentication: ---------");

        // Ends on the first attempt whose post and parse complete without throwing, or after RE
        // failures.
        while (isNetMiss && count < RE) {
            String parameters = initAuth;
            JSONObject jsonParam = new JSONObject();
            try {
                // NO_WRAP keeps both values on one line inside the JSON string.
                jsonParam.put("euiccChallenge", new String(Base64.encode(ecBytes, Base64.NO_WRAP)));
                jsonParam.put("euiccInfo1", new String(Base64.encode(eiBytes, Base64.NO_WRAP)));
                jsonParam.put("smdpAddress", sa);
                L.d(TAG, "initiateAuthentication: " + jsonParam.toString());
                L.d(TAG, "initiateAuthentication: " + NetConnCtcc.SMDP_SERVER + parameters);
                // Any exception from the post or from parsing skips the flag reset below and
                // counts as one failed attempt.
                String result = OKHttpUtils.post(jsonParam.toString(), NetConnCtcc.SMDP_SERVER + parameters);
                L.d("4.3.1 result::", "initiateAuthentication: " + result);
                mNetable = mInfoAnalysis.jsonObj(result);
                isNetMiss = false;
            } catch (Exception e1) {
                e1.printStackTrace();
                count++;
                // Setting the flag keeps the loop going until count reaches RE.
                isNetMiss = true;
                L.d(TAG, "initiateAuthentication: 异常--" + e1.getMessage());
                L.d("4.3.1 result::initiateAuthentication: " + e1.getMessage());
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
                // Uses the same single-line Android encoding as the other fields, unlike NetConn,
                // which uses commons-codec here.
                jsonParam.put("authenticateServerResponse", new String(Base64.encode(asr, Base64.NO_WRAP)));
                L.d(TAG, "authenticateClient: 开始验证");
                L.d(TAG, "authenticateClient: " + jsonParam.toString());
                L.d(TAG, "authenticateClient: " + NetConnCtcc.SMDP_SERVER + parameters);
                String result = OKHttpUtils.post(jsonParam.toString(), NetConnCtcc.SMDP_SERVER + parameters);
                L.d(TAG, "authenticateClient: " + result);
                L.d("4.3.2 result::", "authenticateClient: " + result);
                // The transaction ID in the body is passed through unchanged from the caller; the
                // parsed reply becomes the return value.
                mNetable = mInfoAnalysis.jsonObj(result);
                isNetMiss = false;
            } catch (Exception e1) {
                e1.printStackTrace();
                isNetMiss = true;
                count++;
                L.d(TAG, "authenticateClient: 失败");
                L.d("4.3.2 result::authenticateClient: " + e1.getMessage());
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
                // The prepared-download bytes are encoded on one line like every other binary
                // field in this class.
                jsonParam.put("prepareDownloadResponse", new String(Base64.encode(bs, Base64.NO_WRAP)));
                L.d(TAG, "getBoundProfilePackage: " + jsonParam.toString());
                L.d(TAG, "getBoundProfilePackage: " + NetConnCtcc.SMDP_SERVER + parameters);
                // A thrown exception here leads to a retry; a reply that parses ends the loop.
                String result = OKHttpUtils.post(jsonParam.toString(), NetConnCtcc.SMDP_SERVER + parameters);
                L.d("4.3.3 result::", "getBoundProfilePackage: " + result);
                mNetable = mInfoAnalysis.jsonObj(result);
                isNetMiss = false;
            } catch (Exception e1) {
                e1.printStackTrace();
                count++;
                isNetMiss = true;
                L.d(TAG, "getBoundProfilePackage: 异常" + e1.getMessage());
                L.d("4.3.3 result::getBoundProfilePackage: " + e1.getMessage());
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
                // The whole notification byte array is encoded as a single Base64 value.
                jsonParam.put("pendingNotification", new String(Base64.encode(pn, Base64.NO_WRAP)));
                L.d(TAG, "handleNotification: " + jsonParam.toString());
                L.d(TAG, "handleNotification: " + NetConnCtcc.SMDP_SERVER + parameters);
                String result = OKHttpUtils.post(jsonParam.toString(), NetConnCtcc.SMDP_SERVER + parameters);
                L.d("4.3.4 result::", "handleNotification: " + result);
                // An empty reply skips parsing but still counts as success, so the method returns
                // the empty Netable without retrying; if result were null, equals would throw and
                // the catch would count a failed attempt.
                if (!result.equals("")) {
                    mNetable = mInfoAnalysis.jsonObj(result);
                }
                // Cleared for both parsed and empty replies, so only exceptions cause another
                // attempt.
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
}
