/*
 * Builds the form parameters for a temperature history query from a time range, an Imei and a time
 * offset.
 */
package com.belnoria.xiaoxinhuan.Model;

import com.belnoria.xiaoxinhuan.util.ToolsClass;

import java.util.HashMap;
import java.util.Map;

/**
 * 体温轨迹请求类
 */

public class HistoryTiWenPoRequestModel {
    public String StartTime = "";//开始日期    2017/11/17 0:00:00
    public String End = "";//结束日期 2017/11/17 23:59:00
    public double TimeOffset = new ToolsClass().GetTimeZone();
    public String IMEI = "";//串号

    public Map<String, String> getRequestParams() {
        Map<String, String> params = new HashMap<>();
        params.put("StartTime", StartTime);
        params.put("End", End);
        params.put("IMEI", IMEI);
        // String concatenation turns the double into text, so an offset of 8 is sent as 8.0.
        params.put("TimeOffset", TimeOffset + "");
        return params;
    }
}
