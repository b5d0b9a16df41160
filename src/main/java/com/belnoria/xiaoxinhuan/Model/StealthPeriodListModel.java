/*
 * One time period held entirely as strings: start and end times, week, switch and interval.
 */
package com.belnoria.xiaoxinhuan.Model;

public class StealthPeriodListModel {
    public String StarTime = "";
    public String EndTime = "";
    public String Week = "";
    /**
     * Switch starts as "1" while the other fields start empty.
     */
    public String Switch = "1";
    public String Interval = "";
}
