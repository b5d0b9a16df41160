/*
 * Paged request whose pageCount and pageNo stay -1 until set, plus Imei, token and user id.
 */
package com.belnoria.xiaoxinhuan.Model;

public class VoiceRequestModel {
    public int pageCount = -1;
    public int pageNo = -1;
    public String Imei = "";
    public String Token = "";
    public int UserId = -1;
}
