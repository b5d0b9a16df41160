package com.belnoria.xiaoxinhuan.Model;

import com.belnoria.xiaoxinhuan.util.ToolsClass;

public class HealthInfoRequestModel {
    public int DeviceId = -1;//	设备Id	int 	是	否	_
    public String Token = "";//	Token	String 	是	是	_
    public String Language = new ToolsClass().GetLanguage();//		String	是	是	_
    /**
     * AppId starts empty, unlike the "75" default some other models use.
     */
    public String AppId = "";//	软件ID	String	是	是	_
    public double TimeOffset = new ToolsClass().GetTimeZone();//		Double	是	是	_

}
