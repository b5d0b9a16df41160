/*
 * Tests the health alarm thresholds screen. A helper registers and logs in a user, sends the
 * watch's security code, binds WATCH_2 through the DAL classes, and then opens the home screen.
 * One test reads the stored thresholds, saves two changes, and reopens the screen to read them
 * back. Another types values just past each limit, and an empty field, and checks that each is
 * refused and nothing is stored. The last test checks that a WATCH_1 user gets no settings row and
 * no blood-pressure block.
 */
package com.belnoria.xiaoxinhuan.health;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.belnoria.xiaoxinhuan.Logic.AddDeviceAndUserGroupDAL;
import com.belnoria.xiaoxinhuan.Logic.ValidateCodeDAL;
import com.belnoria.xiaoxinhuan.Model.AddDeviceAndUserGroupModel;
import com.belnoria.xiaoxinhuan.Model.ValidateCodeModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.activity_new.HealthSettingActivity;
import com.belnoria.xiaoxinhuan.activity_new.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The health alarm thresholds. WATCH_2 keeps systolic 90..140, diastolic 60..90, heart rate 50..120. */
public class HealthSettingTest extends HealthTestBase {
    /** The home screen of a user with WATCH_2, which asks for the code the watch shows and a phone number. */
    private MainActivity homeWithWatch2(String phone) {
        register(phone, "secret1");
        logIn(phone, "secret1");
        // The code check uses the token from the login just done and the code the test server
        // holds for WATCH_2; the bind request follows it.
        ValidateCodeModel code = new ValidateCodeModel();
        code.DeviceId = 2;
        code.Token = prefs().getString("Access_Token", "");
        code.ValidateCode = server.securityCode(WATCH_2);
        new ValidateCodeDAL().ValidateCode(code);
        AddDeviceAndUserGroupModel bind = new AddDeviceAndUserGroupModel();
        bind.DeviceId = 2;
        bind.UserId = prefs().getInt("UserID", -1);
        bind.Token = code.Token;
        // The relation phone is the user's own number.
        bind.RelationPhone = phone;
        AddDeviceAndUserGroupDAL bindDAL = new AddDeviceAndUserGroupDAL();
        bindDAL.AddDeviceAndUserGroup(bind);
        // A failed bind fails the test here, not later on the home screen.
        assertEquals(0, bindDAL.returnState());
        // The user logs in again after the bind, so the login result passed to home is taken once
        // WATCH_2 is bound.
        return home(logIn(phone, "secret1"), WATCH_2);
    }

    private HealthSettingActivity openSettings() {
        HealthSettingActivity settings = open(new Intent(app(), HealthSettingActivity.class), HealthSettingActivity.class);
        // The fields stay empty until the stored thresholds arrive, so a non-empty max heart rate
        // shows they have loaded.
        waitFor("the stored thresholds", () -> !text(settings, R.id.MaxHeartRate_EditText).isEmpty());
        return settings;
    }

    @Test
    public void thresholdsAreSavedAndReadBack() {
        MainActivity main = homeWithWatch2("13500000461");
        click(main, R.id.tab_rb_function);
        click(main, R.id.ll_healthsetting_LinearLayout);
        Intent next = nextStarted();
        assertEquals(HealthSettingActivity.class.getName(), next.getComponent().getClassName());
        HealthSettingActivity settings = open(next, HealthSettingActivity.class);
        // 140 is WATCH_2's systolic maximum; the next asserts map the rest: MinBlood 90,
        // MaxBloodTwo 90, MinBloodTwo 60.
        waitFor("the stored thresholds", () -> text(settings, R.id.MaxBlood_EditText).equals("140"));
        assertEquals("90", text(settings, R.id.MinBlood_EditText));
        assertEquals("90", text(settings, R.id.MaxBloodTwo_EditText));
        assertEquals("60", text(settings, R.id.MinBloodTwo_EditText));
        assertEquals("50", text(settings, R.id.MinHeartRate_EditText));
        assertEquals("120", text(settings, R.id.MaxHeartRate_EditText));
        // Only these two fields change; the others keep their stored values.
        type(settings, R.id.MinBlood_EditText, "95");
        type(settings, R.id.MaxHeartRate_EditText, "130");
        click(settings, R.id.Setting_Button);
        waitForToast(str(R.string.app_Success));

        // A new screen has to load the values again, which shows they were stored and not only
        // kept in the old screen's fields.
        HealthSettingActivity again = openSettings();
        assertEquals("95", text(again, R.id.MinBlood_EditText));
        assertEquals("130", text(again, R.id.MaxHeartRate_EditText));
    }

    // A minimum above its maximum, or an empty field, is refused and nothing is saved
    @Test
    public void badThresholdsAreRefused() {
        homeWithWatch2("13500000462");
        HealthSettingActivity settings = openSettings();
        // Each pair is a field and a value one above its matching maximum: 121 > 120, 141 > 140,
        // 91 > 90.
        int[][] bad = {{R.id.MinHeartRate_EditText, 121}, {R.id.MinBlood_EditText, 141}, {R.id.MinBloodTwo_EditText, 91}};
        for (int[] field : bad) {
            String before = text(settings, field[0]);
            type(settings, field[0], String.valueOf(field[1]));
            // The toast is reset before each click, so toast() reads the toast from this click and
            // not an earlier one.
            ShadowToast.reset();
            click(settings, R.id.Setting_Button);
            assertEquals(str(R.string.ThresholdVC_InputError), toast());
            // The field is restored, so each case has exactly one bad value.
            type(settings, field[0], before);
        }
        type(settings, R.id.MaxHeartRate_EditText, "");
        ShadowToast.reset();
        click(settings, R.id.Setting_Button);
        assertEquals(str(R.string.ThresholdVC_InputError), toast());
        // The minima still hold their stored values, so none of the refused saves was stored.
        HealthSettingActivity again = openSettings();
        assertEquals("90", text(again, R.id.MinBlood_EditText));
        assertEquals("60", text(again, R.id.MinBloodTwo_EditText));
        assertEquals("50", text(again, R.id.MinHeartRate_EditText));
    }

    // A Protocol 0038 watch has no blood-pressure thresholds and no settings row
    @Test
    public void protocol0038HidesBloodPressureThresholds() {
        MainActivity main = home("13500000463", WATCH_1);
        click(main, R.id.tab_rb_function);
        assertEquals(View.GONE, main.findViewById(R.id.ll_healthsetting_LinearLayout).getVisibility());
        // The settings screen hides the blood-pressure block even when opened directly.
        assertEquals(View.GONE, openSettings().findViewById(R.id.Blood_LinearLayout).getVisibility());
    }
}
