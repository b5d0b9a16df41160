package com.belnoria.xiaoxinhuan.Model;

public class RemindListModel {

    // "RemindTime":"1827",
    //     "Interval":"月", 周 天
    //     "Switch":"1",
    //     "RepeatSwitch":"1"
    //     "RemindMark": "幸福圈打开"  //

    public String RemindTime = "";//	提醒时间	String
    public String Interval = "";//	提醒间隔数	String
    /**
     * Both switches start as "1", the value the sample above shows.
     */
    public String Switch = "1";//	提醒开关	String
    public String RepeatSwitch = "1";//	每天重复开关	String
    public String RemindMark = "" ;//	提醒标识id	String
}
