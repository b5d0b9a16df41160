package com.belnoria.xiaoxinhuan.Model;

import java.util.HashMap;
import java.util.Map;

/**
 * Command to a watch addressed by IMEI (Open/SendCommand, sent as form fields, no token).
 */
public class SendCommandNewModel {
    public String Imei = "";
    public String CmdCode = "";
    public String Params = "";

    public Map<String, String> getRequestParams() {
        Map<String, String> params = new HashMap<>();
        params.put("Imei", Imei);
        params.put("CmdCode", CmdCode);
        params.put("Params", Params);
        return params;
    }
}
