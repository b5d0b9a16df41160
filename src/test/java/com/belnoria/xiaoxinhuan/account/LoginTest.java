package com.belnoria.xiaoxinhuan.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.belnoria.xiaoxinhuan.AppTestBase;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.activity_new.MainActivity;
import com.belnoria.xiaoxinhuan.activity_new.WaitActivity;
import com.belnoria.xiaoxinhuan.activity_new.login.LoginActivity;

import org.junit.Test;

import cn.jpush.android.api.JPushInterface;

/** Jobs 1 and 2: log in from the launcher, and auto-login from a stored login. */
public class LoginTest extends AppTestBase {
    @Test
    public void accountWithoutWatchLogsInAndWaits() {
        register("13500000001", "secret1");
        Intent next = logIn("13500000001", "secret1");
        assertEquals(WaitActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Login", prefs().getString("WaitFormMark", ""));
        assertTrue(prefs().getBoolean("LoginSuccess", false));
    }

    @Test
    public void accountWithWatchGoesHome() {
        Intent next = userWithWatch("13500000002", WATCH_1);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, prefs().getInt("DeviceCount", 0));
    }

    @Test
    public void wrongPasswordIsRefused() {
        register("13500000003", "secret1");
        logIn("13500000003", "secret1");
        LoginActivity login = open(LoginActivity.class);
        prefs().edit().putBoolean("LoginSuccess", false).commit();
        login = open(LoginActivity.class);
        type(login, R.id.Account_EditText, "13500000003");
        type(login, R.id.Password_EditText, "wrong");
        click(login, R.id.Login_Button);
        waitFor("a toast", () -> toast() != null);
        assertTrue(toast(), toast().length() > 0);
    }

    // Job 1: a stored successful login is repeated at start without the form.
    @Test
    public void storedLoginLogsInByItself() {
        userWithWatch("13500000004", WATCH_1);
        prefs().edit().putString("Access_Token", "").commit();
        shadowOf(app()).clearNextStartedActivities();
        LoginActivity login = open(LoginActivity.class);
        Intent next = nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertFalse(prefs().getString("Access_Token", "").isEmpty());
    }

    // Job 2: a watch logs in with its IMEI and password as the one current device.
    @Test
    public void watchLogsInAsDevice() {
        Intent next = logIn(WATCH_1, "123456");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, prefs().getInt("LoginType", -1));
        assertEquals(1, prefs().getInt("DeviceID", -1));
        assertEquals(WATCH_1, prefs().getString("IMEI", ""));
        assertEquals("D1", JPushInterface.getAlias());
    }

    // Jobs 1–2: the form refuses empty fields and unknown accounts and never logs in by itself
    // without a stored successful login.
    @Test
    public void formRefusals() {
        register("13500000005", "secret1");
        prefs().edit().putString("LoginName", "13500000005").putString("LoginPassword", "secret1").commit();
        LoginActivity login = open(LoginActivity.class);
        assertEquals("", ((EditText) login.findViewById(R.id.Password_EditText)).getText().toString());
        click(login, R.id.Login_Button);
        assertEquals(str(R.string.Register_Password_Empty), toast());
        type(login, R.id.Account_EditText, " ");
        click(login, R.id.Login_Button);
        assertEquals(str(R.string.Register_UserName_Empty), toast());
        type(login, R.id.Account_EditText, "13599999999");
        type(login, R.id.Password_EditText, "secret1");
        click(login, R.id.Login_Button);
        waitForToast(str(R.string.app_State_1000));
        assertEquals(null, shadowOf(app()).getNextStartedActivity());
    }
}
