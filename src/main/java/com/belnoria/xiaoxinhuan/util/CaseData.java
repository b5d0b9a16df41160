package com.belnoria.xiaoxinhuan.util;

import com.belnoria.xiaoxinhuan.R;

/**
 * Maps device values to resources: location-type names, battery, signal and satellite icons,
 * phone-book head icons and relation names.
 */
public class CaseData {

    /** PositionType 1 GPS, 2 LBS, 3 WiFi, anything else not located. */
    public int returnLocationType(int PositionType) {
        switch (PositionType) {
            case 1:
                return R.string.CaseData_LocationType_GPS;
            case 2:
                return R.string.CaseData_LocationType_LBS;
            case 3:
                return R.string.CaseData_LocationType_WIFI;
            default:
                return R.string.CaseData_LocationType_None;
        }
    }

    /** Battery in percent: under 20 low, under 60 half, else full. */
    public int returnBattryIconID(String Battery) {
        int value = toInt(Battery);
        return value < 20 ? R.drawable.battery_low : value < 60 ? R.drawable.battery_half : R.drawable.battery_full;
    }

    /** Signal in percent: 0 none, under 50 weak, else strong. */
    public int returnSinalIconID(String Signal) {
        int value = toInt(Signal);
        return value <= 0 ? R.drawable.signal_none : value < 50 ? R.drawable.signal_weak : R.drawable.signal_strong;
    }

    /** Satellites in view: 0 none, under 4 weak (too few for a fix), else strong. */
    public int returnSatelliteIconID(String Satellite) {
        int value = toInt(Satellite);
        return value <= 0 ? R.drawable.satellite_none : value < 4 ? R.drawable.satellite_weak : R.drawable.satellite_strong;
    }

    /** Head icon "0".."5" in HeadListActivity's order; anything else is the default head. */
    public int returnHeadIconID(String HeadImage) {
        int[] heads = {R.drawable.head_father, R.drawable.head_mom, R.drawable.head_grandfather,
                R.drawable.head_grandmother, R.drawable.head_brother, R.drawable.head_sister};
        int index = toInt(HeadImage);
        return index >= 0 && index < heads.length ? heads[index] : R.drawable.app_defult_headimage;
    }

    /** Relation type 0..10 of command 2403, in RoleListActivity's order; others are "family". */
    public int returnRelationName(int type) {
        int[] names = {R.string.OrderSet_2403_mom, R.string.OrderSet_2403_father, R.string.OrderSet_2403_grandfather,
                R.string.OrderSet_2403_grandmother, R.string.OrderSet_2403_MaternalGrandfather,
                R.string.OrderSet_2403_MaternalGrandmother, R.string.OrderSet_2403_Uncle, R.string.OrderSet_2403_Aunt,
                R.string.OrderSet_2403_Auntie, R.string.OrderSet_2403_Uncles, R.string.OrderSet_2403_Family};
        return type >= 0 && type < names.length ? names[type] : R.string.OrderSet_2403_Family;
    }

    private static int toInt(String value) {
        try {
            return (int) Double.parseDouble(value.trim());
        } catch (Exception e) {
            return -1;
        }
    }
}
