package com.belnoria.xiaoxinhuan.Model;

import com.belnoria.xiaoxinhuan.util.ToolsClass;

public class HealthRequestModel {
    public String Imei;//设备串号	string
    public String Start;//开始日期	string
    public String End;//结束日期	string
    /**
     * Boxed Double filled from ToolsClass at construction; Language likewise.
     */
    public Double TimeOffset = new ToolsClass().GetTimeZone();//地区偏差值	double	否
    public String Token;//	链接令牌	String
    public String Language = new ToolsClass().GetLanguage();//	语言	String
    /**
     * TypeId has no initializer and stays 0 unless set.
     */
    public int TypeId;//	查询类型	int
    public String AppId;//	软件id	String
}
