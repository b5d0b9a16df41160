package com.belnoria.xiaoxinhuan.util;

import android.content.Context;

import com.belnoria.xiaoxinhuan.activity.RoleActivity;

/**
 * Next step for the watch that Device/CheckDevice (and, for state 3900, Device/ValidateCode)
 * accepted, pref AddDeviceID: RoleActivity, where the user chooses or adds the relation to the
 * wearer (and, for a watch that has an admin, writes the request message) and
 * RoleExpandableListAdapter binds with them through Device/AddDeviceToUserGroup.
 */
public class AddDeviceAndUserGroupUtil {

    private Context context;

    public AddDeviceAndUserGroupUtil(Context context) {
        this.context = context;
    }

    public void addDevice() {
        ToolsClass.startNewAcyivity(context, RoleActivity.class);
    }
}
