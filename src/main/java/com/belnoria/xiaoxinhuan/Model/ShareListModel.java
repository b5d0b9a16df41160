/*
 * Holds one share-list entry: user, group and device ids, display strings, admin and edit flags,
 * and a token. toString lists every field in declaration order.
 */
package com.belnoria.xiaoxinhuan.Model;

public class ShareListModel {
    /**
     * Strings start as "" and ids as -1, so a field the server leaves out reads as empty or -1
     * rather than null.
     */
    public String Nickname = "";
    public int UserId = -1;
    public int UserGroupId = -1;
    public int DeviceId = -1;
    public String GroupName = "";
    public String RelationName = "";
    public String RelationPhone = "";
    public String LoginName = "";
    public String Username = "";
    public String DeviceName = "";
    public String SerialNumber = "";
    public String Avatar = "";
    public boolean IsAdmin = false;
    public String Token = "";
    public boolean IsEdit = false;

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and numbers and booleans are not. For
        // example, Nickname "A" with UserId 3 prints as Nickname='A', UserId=3.
        return "ShareListModel{" +
                "Nickname='" + Nickname + '\'' +
                ", UserId=" + UserId +
                ", UserGroupId=" + UserGroupId +
                ", DeviceId=" + DeviceId +
                ", GroupName='" + GroupName + '\'' +
                ", RelationName='" + RelationName + '\'' +
                ", RelationPhone='" + RelationPhone + '\'' +
                ", LoginName='" + LoginName + '\'' +
                ", Username='" + Username + '\'' +
                ", DeviceName='" + DeviceName + '\'' +
                ", SerialNumber='" + SerialNumber + '\'' +
                ", Avatar='" + Avatar + '\'' +
                ", IsAdmin=" + IsAdmin +
                ", Token='" + Token + '\'' +
                ", IsEdit=" + IsEdit +
                '}';
    }
}
