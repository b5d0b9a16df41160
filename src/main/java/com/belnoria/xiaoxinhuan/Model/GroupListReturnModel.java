/*
 * Wraps a list of group entries; Items stays null until it is assigned.
 */
package com.belnoria.xiaoxinhuan.Model;

import java.util.List;

public class GroupListReturnModel {
    public List<GroupListModel> Items;
}
