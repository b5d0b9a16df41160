/*
 * Holds one information post: subject, content, photo links, author and approval details, location
 * and counters. toString lists every field for logging.
 */
package com.belnoria.xiaoxinhuan.Model;

public class InfomationDetailsModel {

    /**
     * ApproveTime : 2016/7/5 13:17:35
     * ApproveUser : 1
     * Featured : false
     * Lat : 22.536379
     * Lng : 113.937339
     * Phone :
     * Photo : http://ip:port/file/123.png
     * PostContent : ceshi01
     * PostID : 1
     * PostTime : 2016/7/5 13:17:35
     * PostType : 1
     * PostUser : 1
     * ReadQty : 1
     * SLPhoto : 小头像
     * Status : 1
     * Subject : ceshi01
     */

    public String SLPhoto = "";
    public String ApproveTime = "";
    /**
     * Integer ids and counts default to -1, so an unset field can be told apart from a real zero.
     */
    public int ApproveUser = -1;
    public boolean Featured;
    /**
     * Lat and Lng default to 0.0 and have no separate unset marker.
     */
    public double Lat;
    public double Lng;
    public String Phone = "";
    public String Photo = "";
    public String PostContent = "";
    public int PostID = -1;
    public String PostTime = "";
    public int PostType = -1;
    public int PostUser = -1;
    public int ReadQty = -1;
    public int Status = -1;
    public String Subject = "";

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and numbers are not, so an empty Phone prints
        // as Phone=''.
        return "InfomationDetailsModel{" +
                "SLPhoto='" + SLPhoto + '\'' +
                ", ApproveTime='" + ApproveTime + '\'' +
                ", ApproveUser=" + ApproveUser +
                ", Featured=" + Featured +
                ", Lat=" + Lat +
                ", Lng=" + Lng +
                ", Phone='" + Phone + '\'' +
                ", Photo='" + Photo + '\'' +
                ", PostContent='" + PostContent + '\'' +
                ", PostID=" + PostID +
                ", PostTime='" + PostTime + '\'' +
                ", PostType=" + PostType +
                ", PostUser=" + PostUser +
                ", ReadQty=" + ReadQty +
                ", Status=" + Status +
                ", Subject='" + Subject + '\'' +
                '}';
    }
}
