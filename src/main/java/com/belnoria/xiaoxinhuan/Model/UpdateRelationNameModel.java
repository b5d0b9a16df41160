/*
 * Request that carries a new relation name for a given user and device, along with a token.
 */
package com.belnoria.xiaoxinhuan.Model;

public class UpdateRelationNameModel {
    public String RelationName = "";
    public int UserId = -1;
    public int DeviceId = -1;
    public String Token = "";
}
