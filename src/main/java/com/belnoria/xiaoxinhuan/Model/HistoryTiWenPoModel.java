/*
 * Holds one temperature reading with its id, Imei and time string.
 */
package com.belnoria.xiaoxinhuan.Model;

//返回体温
public class HistoryTiWenPoModel {
    public int Id = -1;
    public String Imei = "";
    public double TiWen = 0;
    public String DeviceUtcTime = "";
}
