/*
 * One voice message: file id, user, identity, URL, read flag, creation time, length, source type,
 * avatar, and play and check flags.
 */
package com.belnoria.xiaoxinhuan.Model;

public class VoiceModel {
    public int FileId = -1;
    public int UserId = -1;
    public String IdentityID = "";
    public String FileUrl = "";
    /**
     * The flags are boxed Boolean values and can hold null; unboxing a null one throws
     * NullPointerException.
     */
    public Boolean IsRead = false;
    public String Created = "";
    public String Long = "15";
    public String SourceType = "4";
    public String VoiceTimeChange = "";
    public String Avatar = "";
    public Boolean IsPlay = false;
    public Boolean isCheck = false;
}
