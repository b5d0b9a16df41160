package com.belnoria.xiaoxinhuan.Model;

public class HealthInfoModle {

    /**
     * State : 0
     * DeviceId : 0
     * SerialNumber : null
     * LastUpdateTime : null
     * Step : 0
     * HeartRate : 0.0
     * Distance : 0.0
     * Energy : 0.0
     * BloodOxygen : 0.0
     * BloodMax : 0.0
     * BloodMin : 0.0
     * DeepSleep : 0.0
     * LightSleep : 0.0
     * SleepAll : 0.0
     * Note : null
     */

    public int DeviceId = -1;//	设备Id	int		_
    /**
     * The sample shows null for SerialNumber, LastUpdateTime and Note, so check for null despite
     * the "" default.
     */
    public String SerialNumber = "";//	设备序列号	string		_
    public String LastUpdateTime = "";//	更新时间	string
    public String Note = "";//	备注	string
    /**
     * -1 until a response sets it; the sample reports 0.
     */
    public int State = -1;//	webApi请求状态	string
    public int Step;//步数	int
    public float HeartRate;//	心率	float
    public float Distance;//	公里数	float
    public float Energy;//	卡路里	float
    public float BloodOxygen;//	血氧（zoom/100）	float
    public float BloodMax;//	最大血压	float
    public float BloodMin;//	最小血压	float
    public float DeepSleep;//	深睡分钟数	float
    public float LightSleep;//	浅睡分钟数	float
    public float SleepAll;//	总睡眠分钟数	float
}
