package com.belnoria.xiaoxinhuan.Model;

import com.belnoria.xiaoxinhuan.util.ToolsClass;

public class HealthStepRequestModel {
    public String Imei = "";//设备串号	string	是	否	_
    public String StartDate = "";//开始日期	string	是	否	_
    public String EndDate = "";//结束日期	string	否	否	_
    /**
     * Text, not double, and not filled from ToolsClass; stays "" until set.
     */
    public String TimeOffset = "";//地区偏差值	double	否	否	_
    public String Token = "";//Token	string	是	否	_
    /**
     * Language is read from ToolsClass once, at construction.
     */
    public String Language = new ToolsClass().GetLanguage();//语言	string	是	否	_
    public String AppId = "";//		string	是	否	_
}
