package com.belnoria.xiaoxinhuan.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.belnoria.xiaoxinhuan.Logic.AddDeviceAndUserGroupDAL;
import com.belnoria.xiaoxinhuan.Model.AddDeviceAndUserGroupModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.activity_new.AddDeviceActivity;
import com.belnoria.xiaoxinhuan.activity_new.DeviceInformationActivity;
import com.belnoria.xiaoxinhuan.activity_new.RegisterActivity;
import com.belnoria.xiaoxinhuan.activity_new.WaitActivity;
import com.belnoria.xiaoxinhuan.activity_new.login.LoginActivity;

import java.util.concurrent.Executors;

/**
 * Binds the watch that Device/CheckDevice (and, for state 3900, Device/ValidateCode) accepted,
 * pref AddDeviceID, to the logged-in user through Device/AddDeviceAndUserGroup. The next screen
 * follows the reply the way RoleExpandableListAdapter does after Device/AddDeviceToUserGroup:
 * 0 bound (DeviceCount+1, wearer profile), 1500 waiting for the admin's approval.
 */
public class AddDeviceAndUserGroupUtil {

    private Context context;
    private SharedPreferences globalVariablesp;

    public AddDeviceAndUserGroupUtil(Context context) {
        this.context = context;
        globalVariablesp = context.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
    }

    public void addDevice() {
        AddDeviceAndUserGroupModel addDeviceAndUserGroupModel = new AddDeviceAndUserGroupModel();
        addDeviceAndUserGroupModel.DeviceId = globalVariablesp.getInt("AddDeviceID", -1);
        addDeviceAndUserGroupModel.UserId = globalVariablesp.getInt("UserID", -1);
        addDeviceAndUserGroupModel.Token = globalVariablesp.getString("Access_Token", "");
        // A watch that needs a phone (CheckDevice's NeedPhone) gets the account's own, its login name.
        if (globalVariablesp.getBoolean("NeedPhone", false)) {
            addDeviceAndUserGroupModel.RelationPhone = globalVariablesp.getString("LoginName", "");
        }
        new AsyncTaskAddDeviceAndUserGroup().executeOnExecutor(Executors.newCachedThreadPool(), addDeviceAndUserGroupModel);
    }

    /** Closes the add-device screens, and the register screen when the flow started there. */
    private void finishAddScreens() {
        if (globalVariablesp.getString("RoleFormMark", "").equals("Register") && RegisterActivity.instance != null) {
            RegisterActivity.instance.finish();
        }
        if (AddDeviceActivity.instance != null) {
            AddDeviceActivity.instance.finish();
        }
    }

    class AsyncTaskAddDeviceAndUserGroup extends AsyncTask<AddDeviceAndUserGroupModel, Integer, String> {
        private final AddDeviceAndUserGroupDAL addDeviceAndUserGroupDAL = new AddDeviceAndUserGroupDAL();

        @Override
        protected String doInBackground(AddDeviceAndUserGroupModel... params) {
            return addDeviceAndUserGroupDAL.AddDeviceAndUserGroup(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equals("NetworkError")) {
                Toast.makeText(context, context.getResources().getString(R.string.app_NetworkError), Toast.LENGTH_SHORT).show();
                return;
            }
            int state = addDeviceAndUserGroupDAL.returnState();
            if (state == Constant.State_0) {
                finishAddScreens();
                int DeviceCount = globalVariablesp.getInt("DeviceCount", 0);
                globalVariablesp.edit().putBoolean("IsShared", false).putInt("DeviceCount", DeviceCount + 1).apply();
                ToolsClass.startNewAcyivity(context, DeviceInformationActivity.class);
            } else if (state == Constant.State_1500) {
                Toast.makeText(context, context.getResources().getString(R.string.app_State_1500), Toast.LENGTH_SHORT).show();
                finishAddScreens();
                if (globalVariablesp.getInt("DeviceCount", -1) > 0) {
                    if (globalVariablesp.getString("RoleFormMark", "").equals("Register") && LoginActivity.instance != null) {
                        LoginActivity.instance.finish();
                    }
                } else {
                    globalVariablesp.edit().putString("WaitFormMark", "Role").commit();
                    ToolsClass.startNewAcyivity(context, WaitActivity.class);
                }
            } else if (state == Constant.State_1101) {
                Toast.makeText(context, context.getResources().getString(R.string.app_State_1101), Toast.LENGTH_SHORT).show();
            } else if (state == Constant.State_1100) {
                Toast.makeText(context, context.getResources().getString(R.string.app_State_1100), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.AddDevice_Error), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
