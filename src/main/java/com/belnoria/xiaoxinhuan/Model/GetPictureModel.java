package com.belnoria.xiaoxinhuan.Model;

import com.belnoria.xiaoxinhuan.util.ToolsClass;

public class GetPictureModel {
    public String Imei;//设备串号	string
    public String Token;//Token	string
    /**
     * MinDate, Imei and Token have no initializer and stay null until set.
     */
    public String MinDate;//截止日期	string		no
    /**
     * Five days per page unless the caller sets another value.
     */
    public int DayPerPage = 5;//天数	int		no
    public String Language = new ToolsClass().GetLanguage();//语言	string
}
