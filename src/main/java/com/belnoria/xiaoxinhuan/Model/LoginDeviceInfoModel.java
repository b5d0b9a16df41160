/*
 * Holds a device login result: state, login type, token and device details.
 */
package com.belnoria.xiaoxinhuan.Model;

/**
 * 说明:设备登录
 */
public class LoginDeviceInfoModel {
    public int State = -1;
    public int LoginType = -1;
    public String AccessToken = "";
    public DeviceInfoModel Item;
}
