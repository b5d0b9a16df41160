package com.belnoria.xiaoxinhuan.Model;

public class RequestListModel {
    /**
     * Numeric fields start at -1 and text fields empty until filled.
     */
    public int DeviceId = -1;//设备Id	int
    public int UserId = -1;//用户Id	int
    public String UserName = "";//用户名	string
    public int RequestId = -1;//请求Id	int
    public int Status = -1;//状态	int
    public String Created = "";//日期	string
    public String Info = "";//信息	string
    public String Nickname = "";//	昵称	string
    public String Avatar = "";//	头像	string
    public int TypeId = -1;//	类型	int
    public String Token = "";//	Token	string
}
