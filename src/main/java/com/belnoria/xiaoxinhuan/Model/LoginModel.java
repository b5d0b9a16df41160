/*
 * Holds login credentials; the language comes from ToolsClass.GetLanguage and AppId is preset to
 * 75.
 */
package com.belnoria.xiaoxinhuan.Model;

import com.belnoria.xiaoxinhuan.util.ToolsClass;

public class LoginModel {
    public String Name = "";
    public String Pass = "";
    public String Language = new ToolsClass().GetLanguage();
    public String AppId = "75";
}
