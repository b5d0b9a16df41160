package com.belnoria.xiaoxinhuan.Model;

public class RegisterVerificCodeModel {
    /**
     * State has no initializer and starts at 0; Message starts empty.
     */
    public int State;
    public String Message = "";
}

// String Message	Api异常说明
// int State	Api请求状态
