package com.belnoria.xiaoxinhuan.Model;

import com.belnoria.xiaoxinhuan.util.ToolsClass;

public class HealthSleepRequestModel {
    /**
     * DeviceId defaults to 0 here, not -1 as in other models.
     */
    public int DeviceId;//	设备Id	int		否	
    public String StartTime;//	开始日期	string		否	

    public String EndTime;//	结束日期	string
    public String Token;//	Token	String		否	
    public String Language = new ToolsClass().GetLanguage();//	语言	String		是	
    /**
     * TimeOffset and Language are read from ToolsClass once, at construction.
     */
    public double TimeOffset = new ToolsClass().GetTimeZone();//		Double		是	
    public String AppId = "75";//		String		是	
}
