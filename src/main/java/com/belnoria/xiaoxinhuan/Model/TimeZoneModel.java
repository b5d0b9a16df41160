/*
 * Time zone entry made of an offset string and a zone name.
 */
package com.belnoria.xiaoxinhuan.Model;

public class TimeZoneModel {
    // 偏移时间
    public String OffsetTime;
    //时区名称
    public String TimeZoneName;

    @Override
    public String toString() {
        // Neither field is initialised, so toString prints null for any field left unset.
        return "TimeZoneModel [OffsetTime=" + OffsetTime + ", TimeZoneName=" + TimeZoneName + "]";
    }

}
