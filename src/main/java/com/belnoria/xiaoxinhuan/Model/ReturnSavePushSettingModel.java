/*
 * Wraps one saved push setting; Item stays null until it is assigned.
 */
package com.belnoria.xiaoxinhuan.Model;

public class ReturnSavePushSettingModel {
    public SavePushSettingModel Item;//	推送设置项目	BasicPushSetting	 ——	_
}
