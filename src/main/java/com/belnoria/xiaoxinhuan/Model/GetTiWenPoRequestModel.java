/*
 * Holds the watch IMEI and the phone's time offset and turns them into the string map posted for
 * the latest temperature.
 */
package com.belnoria.xiaoxinhuan.Model;

import com.belnoria.xiaoxinhuan.util.ToolsClass;

import java.util.HashMap;
import java.util.Map;

/**
 * 最新体温请求类 (Open/GetTiWenPo, sent as form fields)
 */
public class GetTiWenPoRequestModel {
    public String IMEI = "";//串号
    public double TimeOffset = new ToolsClass().GetTimeZone();

    public Map<String, String> getRequestParams() {
        Map<String, String> params = new HashMap<>();
        params.put("IMEI", IMEI);
        // Uses the double's text form, so 8 is sent as "8.0".
        params.put("TimeOffset", TimeOffset + "");
        return params;
    }
}
