/*
 * User profile with id, names, time zone, avatar, email, phone, token, code URL, address, device
 * count, and a third-party id and type.
 */
package com.belnoria.xiaoxinhuan.Model;

public class UserInfoModel {
    public int UserId = -1;
    public String Username = "";
    public String LoginName = "";
    public String Timezone = "";
    public String Avatar = "";
    public String Email = "";
    public String CellPhone = "";
    public String Token = "";
    public String CodeUrl = "";
    public String Address = "";
    /**
     * DeviceCount and ThirdType start at -1, so -1 means unset rather than zero devices.
     */
    public int DeviceCount = -1;
    public String ThirdID = "";
    public int ThirdType = -1;
}
