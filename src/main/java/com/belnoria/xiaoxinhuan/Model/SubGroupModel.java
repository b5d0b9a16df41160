/*
 * Sub-group record with an id, group name, icon and user id; the ids default to -1.
 */
package com.belnoria.xiaoxinhuan.Model;

public class SubGroupModel {
    public int SubGroupId = -1;
    public String GroupName = "";
    public String Icon = "";
    public int UserId = -1;
}
