package com.belnoria.xiaoxinhuan.Model;

import com.belnoria.xiaoxinhuan.util.ToolsClass;

public class HealthSettingModel {
    public int DeviceId = -1;//设备Id	int
    public String Token = "";//Token	string
    /**
     * Read from ToolsClass once, when the instance is built.
     */
    public String Language = ToolsClass.GetLanguage();//语言	string		no
    public String AppId = "75";//软件ID
    /**
     * Pre-created so limits can be set without a null check.
     */
    public HealInfoModel HealInfo = new HealInfoModel();
}
