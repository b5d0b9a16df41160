/*
 * Request with a device id, friend Imei and token. The constructor fills in the language and a
 * fixed AppId, replacing the empty initial value.
 */
package com.belnoria.xiaoxinhuan.Model;

import com.belnoria.xiaoxinhuan.util.ToolsClass;

public class TouchMakeFriendListRequestModel {
    public int DeviceId = -1;
    public String FriendImei = "";
    public String Token = "";
    public String Language = "";
    public String AppId = "";

    public TouchMakeFriendListRequestModel() {
        Language = ToolsClass.GetLanguage();
        AppId = "75";
    }
}
