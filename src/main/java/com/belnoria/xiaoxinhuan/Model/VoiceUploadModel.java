/*
 * Upload request for a voice clip. Every field except UserId is a string, including the length and
 * voice time.
 */
package com.belnoria.xiaoxinhuan.Model;

// 上传语音
public class VoiceUploadModel {
    public int UserId = -1;
    public String Command = "";
    public String SerialNumber = "";
    public String Long = "";
    public String VoiceTime = "";
    public String IdentityID = "";
    public String Token = "";
}
