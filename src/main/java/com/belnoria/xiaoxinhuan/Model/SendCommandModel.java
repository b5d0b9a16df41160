package com.belnoria.xiaoxinhuan.Model;

public class SendCommandModel {
    public int DeviceId = -1;//	设备Id	int
    public int UserId = -1;//	用户Id	int
    /**
     * Code and parameters are separate here, unlike OrderSetModel's combined cmdvalue.
     */
    public String CmdCode = "";//	指令代码	string
    public String Params = "";//	指令参数	string
    public String DeviceModel = "";//	设备型号	string
    public String Token = "";//	Token	string
}
