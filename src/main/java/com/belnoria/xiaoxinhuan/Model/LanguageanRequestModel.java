package com.belnoria.xiaoxinhuan.Model;

public class LanguageanRequestModel {

    public String Token;// 链接令牌 String
    /**
     * Language has no default here, unlike models filled from ToolsClass.
     */
    public String Language;// 语言 String
}
