package com.belnoria.xiaoxinhuan.util;

/**
 * Posts one JSON request to the app's server (Constant.ServerUrl + path) and gives back the reply
 * text, or "NetworkError" when the server cannot be reached or answers with an error.
 */
public class HttpURLConnectionJson {
    private final String path;
    private final String json;

    public HttpURLConnectionJson(String path, String json) {
        this.path = path;
        this.json = json;
    }

    public String doPost() {
        return HttpUtils.queryStringForPost1(path, json);
    }
}
