/*
 * Wraps one user record; User stays null until it is assigned.
 */
package com.belnoria.xiaoxinhuan.Model;

/**
 * 说明:token自动登录返回model
 */

public class RegisterUserModel {
    public UserInfoModel User;

}
