/*
 * Wraps one UserInfoModel, which is created eagerly so UserInfo is non-null at construction.
 */
package com.belnoria.xiaoxinhuan.Model;

public class UserInfoReturnModel {
    public UserInfoModel UserInfo = new UserInfoModel();
}
