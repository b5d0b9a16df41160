/*
 * Record that pairs an Imei with a TiWen value held as a double and a device UTC time string.
 */
package com.belnoria.xiaoxinhuan.Model;

public class TiWenPoInfoModel {
      public int Id = -1;
      public String Imei = "";
      public double TiWen = 0.D;
      public String DeviceUtcTime = "";
}
