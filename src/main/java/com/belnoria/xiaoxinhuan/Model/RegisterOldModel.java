package com.belnoria.xiaoxinhuan.Model;

import com.belnoria.xiaoxinhuan.util.ToolsClass;

public class RegisterOldModel {

    public String Username = "";//用户名	string		_
    public String LoginName = "";//登录名	string		_
    public String Email = "";//E-mail	string		_
    public String Password = "";//密码	string		_
    public String ThirdName = "";//	第三方平台账号名	string	_
    /**
     * ThirdID is text though its note says int.
     */
    public String ThirdID = "";//第三方平台ID	int	 ——	_
    /**
     * ThirdType defaults to -1 here but to 0 in RegisterRequestModel, which has no initializer.
     */
    public int ThirdType = -1;//第三方类型	int	 ——	_
    public String ThirdImg = "";//第三方平台头像	string	 ——	_
    public String AppId = "75";//ApplicationId	string		_
    /**
     * Language is read from ToolsClass once, at construction.
     */
    public String Language = new ToolsClass().GetLanguage();//当前使用语言	string		_

}
