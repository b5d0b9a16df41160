package com.belnoria.xiaoxinhuan.Model;

public class GetPushSettingModel {
    public String Token;//	用户令牌	string
    /**
     * Id may be a user or a device ID; set LoginType to match.
     */
    public int Id;//用户ID或者设备ID	int
    public int LoginType;//用户类型	string		no
}
