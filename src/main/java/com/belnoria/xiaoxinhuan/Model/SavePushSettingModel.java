package com.belnoria.xiaoxinhuan.Model;

public class SavePushSettingModel {
    public String Token;//	用户令牌	string 	_
    public int Id;//	用户Id或者设备Id	int 	_
    public int LoginType;//	用户类型	int 	_
    public int Client;//	推送客户端类型	int 	——	_
    /**
     * Push, sound and vibration all start enabled.
     */
    public boolean IsPush = true;//	推送开关	bool 	_
    public boolean Sound = true;//	声音	bool 	_
    public boolean Shock = true;//	震动	bool 	_
    public boolean AllDayPush = true;//	是否全程提醒	bool 	_
    /**
     * The window defaults to 08:00–22:00 in HH:mm form, set even while AllDayPush is true.
     */
    public String StartTime = "08:00";//	开始时间（10.00.00）	string 	_
    public String EndTime = "22:00";//	结束时间（22.00.00）	string 	_
}
