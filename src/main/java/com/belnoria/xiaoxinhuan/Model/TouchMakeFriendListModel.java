/*
 * Holds a single IMEI string, which is empty by default.
 */
package com.belnoria.xiaoxinhuan.Model;

public class TouchMakeFriendListModel {
    public String IMEI = "";
}
