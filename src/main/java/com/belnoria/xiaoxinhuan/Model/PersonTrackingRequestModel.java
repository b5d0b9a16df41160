package com.belnoria.xiaoxinhuan.Model;

import com.belnoria.xiaoxinhuan.util.ToolsClass;

public class PersonTrackingRequestModel {
    public String Token = "";//Token	string
    public int DeviceId = -1;//设备Id	int
    /**
     * MapType starts empty; HistoryModel's note lists the values used there.
     */
    public String MapType = "";//地图类型	string
    public String Language = new ToolsClass().GetLanguage();//语言	string
    public int UserId = -1;//用户Id	int
}
