/*
 * Holds a sleep query result: a state code, a step count and a list of sleep periods, each with
 * start and end times and counts in seconds.
 */
package com.belnoria.xiaoxinhuan.Model;

import java.util.List;

public class HealthSleepModel {


    /**
     * SleepItems : [{"Imei":"","StartTime":"2017-09-28 00:00:00","LastUpdated":"2017-09-28","EndTime":"2017-09-29 00:00:00","TotalSec":12345,"DeepSleepSec":5000,"LightSleepSec":7000,"Roll":5,"Wake":10}]
     * State : 0
     * StepCount : 30000
     */

    public int State;
    public int StepCount;
    public List<SleepItemsBean> SleepItems;

    public static class SleepItemsBean {
        /**
         * Imei :
         * StartTime : 2017-09-28 00:00:00
         * LastUpdated : 2017-09-28
         * EndTime : 2017-09-29 00:00:00
         * TotalSec : 12345
         * DeepSleepSec : 5000
         * LightSleepSec : 7000
         * Roll : 5
         * Wake : 10
         */

        public String Imei;
        public String StartTime;
        public String LastUpdated;
        public String EndTime;
        public int TotalSec;
        /**
         * The sample shows that deep plus light seconds (5000 + 7000 = 12000) need not equal
         * TotalSec (12345).
         */
        public int DeepSleepSec;
        public int LightSleepSec;
        public int Roll;
        public int Wake;
    }
}
