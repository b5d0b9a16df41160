/*
 * Holds the app-wide constants: the server and geocoding base addresses, read from system
 * properties once when the class loads, the two login types, the map type and version switch, and
 * the numeric reply states that the server's JSON carries. The states are boxed Integers.
 * Comparing one with an int unboxes it, as GetDeviceInfoUtil does. Between two Integer values, use
 * equals, because == there tests identity.
 */
package com.belnoria.xiaoxinhuan.util;

/**
 * Constants shared by the screens: server reply states, login types and build choices.
 */
public class Constant {
    /** The app's server, ending in "/". One setting: the system property "xxh.server", else loopback. */
    public static String ServerUrl = System.getProperty("xxh.server", "http://127.0.0.1:8080/");
    /** The geocoding service GoogleAddressDAL asks; system property "xxh.geocode" points it elsewhere. */
    public static String GoogleGeocodeUrl = System.getProperty("xxh.geocode", "http://maps.googleapis.com/maps/api/geocode/json");

    public static final int LoginType_User = 0;
    public static final int LoginType_Device = 1;

    /**
     * GetDeviceInfoUtil sends this as MapType in its device-list request.
     */
    public static final String MapType = "baidu";
    public static final boolean isForeignVersion = false;

    /**
     * GetDeviceInfoUtil takes 0, 100 and 2001 as replies that carry the device list, and ignores
     * every other state.
     */
    public static final Integer State_0 = 0;
    public static final Integer State_5 = 5;
    public static final Integer State_6 = 6;
    public static final Integer State_7 = 7;
    public static final Integer State_100 = 100;
    public static final Integer State_200 = 200;
    public static final Integer State_1000 = 1000;
    public static final Integer State_1001 = 1001;
    public static final Integer State_1002 = 1002;
    public static final Integer State_1004 = 1004;
    public static final Integer State_1005 = 1005;
    public static final Integer State_1100 = 1100;
    public static final Integer State_1101 = 1101;
    public static final Integer State_1102 = 1102;
    public static final Integer State_1105 = 1105;
    public static final Integer State_1106 = 1106;
    public static final Integer State_1107 = 1107;
    public static final Integer State_1500 = 1500;
    public static final Integer State_1501 = 1501;
    public static final Integer State_1800 = 1800;
    public static final Integer State_1801 = 1801;
    public static final Integer State_1802 = 1802;
    public static final Integer State_1803 = 1803;
    public static final Integer State_2001 = 2001;
    public static final Integer State_2200 = 2200;
    public static final Integer State_3700 = 3700;
    public static final Integer State_3701 = 3701;
    public static final Integer State_3800 = 3800;
    public static final Integer State_3900 = 3900;
    public static final Integer State_4000 = 4000;
}
