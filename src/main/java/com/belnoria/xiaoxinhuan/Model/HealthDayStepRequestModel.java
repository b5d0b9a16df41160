package com.belnoria.xiaoxinhuan.Model;

public class HealthDayStepRequestModel {
    public String Date;//具体日期	string		no
    public String Token;//Token	string		no
    public String Imei;//设备串号	string
    /**
     * No defaults here: TimeOffset stays 0.0 and Language null until set, unlike models filled
     * from ToolsClass.
     */
    public double TimeOffset;//地区偏差值	double
    public String Language;//语言	string
    public String AppId;//软件ID	string
}
