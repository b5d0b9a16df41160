/*
 * Holds an account login result: state, login type, token and user details.
 */
package com.belnoria.xiaoxinhuan.Model;

/**
 * 说明:账号密码登录
 */
public class LoginUserInfoModel {
    public int State = -1;
    public int LoginType = -1;
    public String AccessToken = "";
    public UserInfoModel Item;
}
