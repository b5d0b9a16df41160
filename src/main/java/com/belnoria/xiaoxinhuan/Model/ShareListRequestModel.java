/*
 * Request that carries a device id and token, with the language filled in when the object is
 * built.
 */
package com.belnoria.xiaoxinhuan.Model;

import com.belnoria.xiaoxinhuan.util.ToolsClass;

public class ShareListRequestModel {
    public int DeviceId = -1;
    public String Token = "";
    public String Language = "";

    public ShareListRequestModel() {
        // The language is read once here, so a later language change does not reach an existing
        // instance.
        Language = ToolsClass.GetLanguage();
    }
}
