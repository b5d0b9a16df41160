/*
 * Request for a verification code holding phone, token, a VildateSence value, AppId and language;
 * the constructor fills in the last two.
 */
package com.belnoria.xiaoxinhuan.Model;

import com.belnoria.xiaoxinhuan.util.ToolsClass;

public class VerificCodeRequestModel {
    public String Phone = "";
    public String Token = "";

    // region 用于验证码发送场景
    public int VildateSence;
    // endregion

    // region 用于验证码发送接口
    public String AppId = "";
    // endregion

    public String Language = "";

    /**
     * VildateSence stays at 0 unless it is set explicitly, because the constructor does not touch
     * it.
     */
    public VerificCodeRequestModel() {
        Language = ToolsClass.GetLanguage();
        AppId = "75";
    }
}
