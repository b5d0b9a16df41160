/*
 * Request keyed by device, group and user ids, carrying a token, a relation name and a free-form
 * info string.
 */
package com.belnoria.xiaoxinhuan.Model;

public class VoiceFileListByTimeModel {
    public int DeviceId = -1;
    public String info = "";
    public String RelationName = "";
    public String Token = "";
    public int GroupId = -1;
    public int UserId = -1;
}
