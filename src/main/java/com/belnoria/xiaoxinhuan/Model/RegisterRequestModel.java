package com.belnoria.xiaoxinhuan.Model;

import com.belnoria.xiaoxinhuan.util.ToolsClass;

public class RegisterRequestModel {

    public String Username = "";//用户名	string		_
    public String LoginName = "";//登录名	string		_
    public String Email = "";//E-mail	string		_
    public String Password = "";//密码	string		_
    public String SerialNumber = "";//设备序列号	string
    public String Contact = "";//联系人	string
    public String ContactPhone = "";//联系电话	string
    public String ThirdName = "";//	第三方平台账号名	string	_
    public String ThirdID = "";//第三方平台ID	int	 ——	_
    /**
     * No initializer, so ThirdType is 0 unless set, not -1 as in RegisterOldModel.
     */
    public int ThirdType;//第三方类型	int	 ——	_
    public String ThirdImg = "";//第三方平台头像	string	 ——	_
    public String SMSCode = "";//短信验证码	string		_
    public String Language = new ToolsClass().GetLanguage();//当前使用语言	string		_
    /**
     * AppId starts empty here, unlike the "75" in RegisterOldModel.
     */
    public String AppId = "";//软件id	string		_
}
