/*
 * Sends a POST to the configured server and returns the reply body as a string. JSON callers pass
 * text straight through, and form callers have their map URL-encoded first. Both go through one
 * private post, which turns every failure into the same marker string.
 */
package com.belnoria.xiaoxinhuan.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * POSTs to the app's server (Constant.ServerUrl + path), as JSON or as a form. Every failure (no
 * connection, timeout, non-2xx reply) gives the string "NetworkError", never null.
 */
public class HttpUtils {

    public static String queryStringForPost1(String path, String json) {
        return post(path, json, "application/json; charset=utf-8");
    }

    /**
     * Pairs follow the map's iteration order, and null values are sent as empty. The throws clause
     * is there only for URLEncoder's checked encoding exception.
     */
    public static String queryStringForPostNew(String path, Map<String, String> params) throws Exception {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (form.length() > 0) form.append('&');
            form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
        }
        return post(path, form.toString(), "application/x-www-form-urlencoded; charset=utf-8");
    }

    private static String post(String path, String body, String contentType) {
        HttpURLConnection conn = null;
        try {
            // ServerUrl is read on every call, so a changed value takes effect from the next
            // request.
            conn = (HttpURLConnection) new URL(Constant.ServerUrl + path).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", contentType);
            conn.setRequestProperty("Accept", "application/json");
            OutputStream out = conn.getOutputStream();
            out.write((body == null ? "" : body).getBytes("UTF-8"));
            out.close();
            // Integer division groups the codes: 404/100 is 4, which gives the marker, while
            // 204/100 is 2 and goes on to read the body.
            if (conn.getResponseCode() / 100 != 2) return "NetworkError";
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // read returns -1 at end of stream, so the loop stops there.
            for (int n; (n = in.read(buf)) > 0; ) text.write(buf, 0, n);
            in.close();
            return text.toString("UTF-8");
        } catch (Exception e) {
            return "NetworkError";
        } finally {
            // Runs on every path, including the early return and exceptions, so no connection is
            // left open.
            if (conn != null) conn.disconnect();
        }
    }
}
