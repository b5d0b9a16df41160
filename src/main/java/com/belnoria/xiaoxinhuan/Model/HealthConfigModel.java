/*
 * Holds five on/off flags, one per health measure, each defaulting to false.
 */
package com.belnoria.xiaoxinhuan.Model;

public class HealthConfigModel {
    public Boolean Step = false;
    public Boolean Sleep = false;
    public Boolean HeartRate = false;
    public Boolean BloodPressure = false;
    public Boolean BloodSugar = false;
}
