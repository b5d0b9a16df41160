package com.belnoria.xiaoxinhuan.Model;

public class RequestListRequestModel {
    /**
     * UserId is -1 until set.
     */
    public int UserId = -1;//用户Id	int
    public String Token = "";//Token	string
}
