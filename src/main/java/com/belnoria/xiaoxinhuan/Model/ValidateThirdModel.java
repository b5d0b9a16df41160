/*
 * Third-party login record holding third id, type, name, image, user id, login name and password.
 * AppId is fixed by its initialiser, and the language is set in the constructor.
 */
package com.belnoria.xiaoxinhuan.Model;

import com.belnoria.xiaoxinhuan.util.ToolsClass;

public class ValidateThirdModel {
    public String ThirdID = "";
    public int ThirdType = -1;
    public String ThirdName = "";
    public String ThirdImg = "";
    public int UserID = -1;
    public String LoginName = "";
    public String Password = "";
    public String AppId = "75";
    public String Language = "";

    public ValidateThirdModel() {
        // Every instance calls GetLanguage, including the default one that
        // ValidateThirdReturnModel creates for its field.
        Language = ToolsClass.GetLanguage();
    }
}
