package com.belnoria.xiaoxinhuan.Model;

import com.belnoria.xiaoxinhuan.util.ToolsClass;

public class GroupModel {
    public String Token = "";//	链接令牌	String	 ——	_
    /**
     * Language comes from ToolsClass once, at construction time.
     */
    public String Language = new ToolsClass().GetLanguage();//	语言	String	 ——	_
    public int UserId = -1;//用户ID	Int	 ——	_
}
