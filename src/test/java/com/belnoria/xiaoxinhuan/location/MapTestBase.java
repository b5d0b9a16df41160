package com.belnoria.xiaoxinhuan.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.belnoria.xiaoxinhuan.AppTestBase;
import com.belnoria.xiaoxinhuan.Logic.AddDeviceAndUserGroupDAL;
import com.belnoria.xiaoxinhuan.Logic.CheckDeviceDAL;
import com.belnoria.xiaoxinhuan.Logic.ProcessDAL;
import com.belnoria.xiaoxinhuan.Logic.RequestListDAL;
import com.belnoria.xiaoxinhuan.Model.AddDeviceAndUserGroupModel;
import com.belnoria.xiaoxinhuan.Model.CheckDeviceModel;
import com.belnoria.xiaoxinhuan.Model.RequestListModel;
import com.belnoria.xiaoxinhuan.Model.RequestListRequestModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.activity_new.MainActivity;

/** The way to the map screens: the home screen of a user with a watch, its device prefs refreshed. */
abstract class MapTestBase extends AppTestBase {

    /** Waits for the device prefs; the home screen's own permission prompt is left aside. */
    private static MainActivity shown(MainActivity main, String imei) {
        waitFor("the device prefs", () -> imei.equals(prefs().getString("IMEI", "")));
        shadowOf(app()).clearNextStartedActivities();
        return main;
    }

    /** Taps a row of the Function tab; returns the screen it opens, or null. */
    protected static Intent functionRow(MainActivity main, int row) {
        click(main, R.id.tab_rb_function);
        click(main, row);
        return shadowOf(app()).getNextStartedActivity();
    }

    /** The home screen of a second user, whom the watch's admin let share it. */
    protected MainActivity sharedHome(String admin, String phone, String imei) {
        userWithWatch(admin, imei);
        register(phone, "secret1");
        logIn(phone, "secret1");
        CheckDeviceModel check = new CheckDeviceModel();
        check.SerialNumber = imei;
        check.Token = prefs().getString("Access_Token", "");
        CheckDeviceDAL checkDeviceDAL = new CheckDeviceDAL();
        checkDeviceDAL.CheckDevice(check);
        AddDeviceAndUserGroupModel ask = new AddDeviceAndUserGroupModel();
        ask.DeviceId = checkDeviceDAL.returnDeviceId();
        ask.Token = check.Token;
        AddDeviceAndUserGroupDAL askDAL = new AddDeviceAndUserGroupDAL();
        askDAL.AddDeviceAndUserGroup(ask);
        assertEquals(1500, askDAL.returnState());

        logIn(admin, "secret1");
        RequestListRequestModel list = new RequestListRequestModel();
        list.Token = prefs().getString("Access_Token", "");
        RequestListDAL requestListDAL = new RequestListDAL();
        requestListDAL.RequestList(list);
        RequestListModel agree = requestListDAL.returnRequestListReturnModel().Items.get(0);
        agree.TypeId = 1;
        agree.Token = list.Token;
        ProcessDAL processDAL = new ProcessDAL();
        processDAL.Process(agree);
        assertEquals(0, processDAL.returnState());

        return shown(open(logIn(phone, "secret1"), MainActivity.class), imei);
    }
}
