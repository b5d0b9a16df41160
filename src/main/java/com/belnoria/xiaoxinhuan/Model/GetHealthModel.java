package com.belnoria.xiaoxinhuan.Model;

import com.belnoria.xiaoxinhuan.util.ToolsClass;

/**
 * Request fields for health data; TimeOffset and Language are read from ToolsClass once, when the
 * instance is built.
 */
public class GetHealthModel {
    public String StartTime = "";//开始时间	string
    public String EndTime = "";//结束时间	string
    public int DeviceId = -1;//设备Id	int
    public String Token = "";//Token	string
    /**
     * Boxed Double, so a null assigned later will throw when unboxed.
     */
    public Double TimeOffset = new ToolsClass().GetTimeZone();//地区偏差值	double
    public String Language = new ToolsClass().GetLanguage();//语言	string
}
