package com.belnoria.xiaoxinhuan.Model;

import java.util.List;

public class ReturnHealthListModel {

    /**
     * State : 0
     * Total : 100
     * Low : 100
     * Normal : 100
     * High : 100
     * Items : [{"IMEI":"","Roll":100,"Steps":100,"Heartbeat":100,"BloodPressure":100,"BodyTemperature":100,"Diastolic":100,"Shrink":100,"BloodSugar":100,"LastUpdate":"","DeepSleep":100,"LightSleep":100,"SleepAll":100}]
     */

    public int State = -1;
    /**
     * Field and nested type share the name HealthRatio; the declaration still resolves the type,
     * but HealthRatio.Total in an expression reads this field. SleepRatio works the same way.
     */
    public HealthRatio HealthRatio = new HealthRatio();//	HealthRatio
    public int StepCount = 0;//	总步数	int
    public SleepRatio SleepRatio = new SleepRatio();//		SleepRatio
    /**
     * The four lists have no initializer and stay null until assigned, unlike the two ratio
     * objects.
     */
    public List<HealthListModel> HeartItems;//	心跳数组	HealthInfo
    public List<HealthListModel> BloodPressureItems;//	血压数组	HealthInfo
    public List<HealthListModel> Items;//	运动数组	HealthInfo
    public List<HealthListModel> BloodSugarItems;

    public static class SleepRatio {
        public int Roll;//	翻身次数	int
        public int Wake;//	清醒次数	int
        public int LightSleepSec;//	浅睡眠占比	int
        public int DeepSleepSec;//	深度睡眠占比	int
        public int TotalSec;//总数据


    }

    public static class HealthRatio {
        public int Total;//	血压评估总数	int
        public int Low;//	血压评估低	int
        public int Normal;//	血压评估正常	int
        public int High;//	血压评估高	int

    }
}
