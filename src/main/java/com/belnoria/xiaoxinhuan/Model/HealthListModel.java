package com.belnoria.xiaoxinhuan.Model;

public class HealthListModel {

    /**
     * IMEI :
     * Roll : 0
     * Steps : 0
     * Heartbeat : 0
     * BloodPressure : 0.0
     * BodyTemperature : 0.0
     * Diastolic : 0.0
     * Shrink : 0.0
     * BloodSugar : 0.0
     * LastUpdate :
     */

    public String IMEI = "";//	设备串号	string
    public int Roll = 0;//	翻身次数	int
    public int Steps = 0;//	步数	int
    public int Heartbeat = 0;//	心跳	int
    /**
     * Boxed Double; per the existing note the ×10 has already been applied, so don't scale it
     * again.
     */
    public Double BloodPressure = 0.0;//	血压	double	已换算(血压*10)
    public Double BodyTemperature = 0.0;//	体温	double
    public float Diastolic = 0;//	高压	float
    public float Shrink = 0;//	低压	float
    public float BloodSugar = 0;//	血糖	float
    public String LastUpdate = "";//	上传时间	string
}
