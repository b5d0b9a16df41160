/*
 * Holds a state code and a list of timestamped readings, each with steps, heartbeat, blood oxygen,
 * two pressure values and blood sugar.
 */
package com.belnoria.xiaoxinhuan.Model;

import java.util.List;

public class HeartrateAndBloodModel {

    /**
     * Items : [{"IMEI":"0","Steps":0,"Heartbeat":0,"BloodOxygen":0,"Diastolic":0,"Shrink":0,"BloodSugar":0,"LastUpdate":"2017-10-10 20:50:15"},{"IMEI":"0","Steps":0,"Heartbeat":1,"BloodOxygen":1,"Diastolic":1,"Shrink":1,"BloodSugar":1,"LastUpdate":"2017-10-10 20:51:39"},{"IMEI":"0","Steps":0,"Heartbeat":6,"BloodOxygen":6,"Diastolic":6,"Shrink":6,"BloodSugar":6,"LastUpdate":"2017-10-10 21:55:11"}]
     * State : 0
     */

    public int State;
    /**
     * Items is null until it is assigned.
     */
    public List<ItemsBean> Items;

    public static class ItemsBean {
        /**
         * IMEI : 0
         * Steps : 0
         * Heartbeat : 0
         * BloodOxygen : 0.0
         * Diastolic : 0.0
         * Shrink : 0.0
         * BloodSugar : 0.0
         * LastUpdate : 2017-10-10 20:50:15
         */

        public String IMEI;
        public int Steps;
        public int Heartbeat;
        public float BloodOxygen;
        public float Diastolic;
        public float Shrink;
        public float BloodSugar;
        /**
         * LastUpdate is kept as plain text in the sample's year-month-day hour:minute:second form,
         * not as a parsed time.
         */
        public String LastUpdate;
    }
}
