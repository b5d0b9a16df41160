/*
 * Sends JSON bodies by HTTP POST through one OkHttp client that is built on first use and then
 * shared by every call. post reads the reply's body as text and closes the reply. post2 returns
 * the open Response, which its caller must close.
 */
package com.vellenia.lpa.utils;

import com.vellenia.lpa.net.MySSLSocketFactory;

import java.io.IOException;
import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * ES9+ JSON POSTs with the headers of HttpsGetAndSent.requestHttpsPostJson; like it, any server
 * certificate is trusted.
 */
public class OKHttpUtils {
    private static final MediaType JSON = MediaType.parse("application/json");
    private static OkHttpClient client;

    /**
     * Synchronized so that two first calls at once build only one client; every later call gets
     * the cached instance.
     */
    private static synchronized OkHttpClient client() throws GeneralSecurityException {
        if (client == null) {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{MySSLSocketFactory.TRUST_ALL}, null);
            client = new OkHttpClient.Builder()
                    .sslSocketFactory(sslContext.getSocketFactory(), MySSLSocketFactory.TRUST_ALL)
                    .build();
        }
        return client;
    }

    /**
     * The reply's body, whatever its status ("" for 204).
     */
    public static String post(String json, String url) throws IOException, GeneralSecurityException {
        // try-with-resources closes the Response, and with it its connection, once the body has
        // been read.
        try (Response response = post2(json, url)) {
            return response.body().string();
        }
    }

    /**
     * The reply itself, unread; the caller looks at its code.
     */
    public static Response post2(String json, String url) throws IOException, GeneralSecurityException {
        Request request = new Request.Builder()
                .url(url)
                .header("User-Agent", "gsma-rsp-lpad")
                .header("X-Admin-Protocol", "gsma/rsp/v2.0.0")
                .post(RequestBody.create(JSON, json))
                .build();
        // execute blocks the calling thread until the reply arrives. A network failure throws
        // IOException, but an error status is returned like any other reply.
        return client().newCall(request).execute();
    }
}
