package com.belnoria.xiaoxinhuan.Model;

import com.belnoria.xiaoxinhuan.util.ToolsClass;

//历史轨迹请求
public class HistoryModel {
    public String Token;
    public int DeviceId;
    /**
     * -1 unless the caller sets a count.
     */
    public int SelectCount = -1;
    public String StartTime;
    public String EndTime;
    /**
     * Read from ToolsClass once, when the instance is built.
     */
    public double TimeOffset = new ToolsClass().GetTimeZone();
    public String MapType;/*@MapType 谷歌sgm 高德sga*/
    /**
     * ShowWifi and ShowLbs default to 0, the existing notes' "not shown" value.
     */
    public int ShowWifi;/*@ShowWifi 是否显示wifi定位点 int (0不显示,1表示显示点)*/
    public int ShowLbs;/*@ShowLbs 是否显示基站定位点   int (0不显示,1表示显示点)*/
}
