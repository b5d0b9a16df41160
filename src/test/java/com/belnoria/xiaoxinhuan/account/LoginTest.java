/*
 * Each test gets a fresh server from AppTestBase and sets up its account through the app's DALs.
 * It then opens LoginActivity and checks which screen is started next, the toast shown and the
 * login state kept in the prefs. Auto-login is covered on both sides: a stored successful login is
 * repeated, while one the server refuses, or a name and password stored without success, leave the
 * form in place.
 */
package com.belnoria.xiaoxinhuan.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.belnoria.xiaoxinhuan.AppTestBase;
import com.belnoria.xiaoxinhuan.Logic.ChangePasswordDAL;
import com.belnoria.xiaoxinhuan.Model.ChangePasswordRequestModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.activity_new.MainActivity;
import com.belnoria.xiaoxinhuan.activity_new.WaitActivity;
import com.belnoria.xiaoxinhuan.activity_new.login.LoginActivity;

import org.junit.Test;

import cn.jpush.android.api.JPushInterface;

/** Log in from the launcher, and auto-login from a stored login. */
public class LoginTest extends AppTestBase {
    @Test
    public void accountWithoutWatchLogsInAndWaits() {
        register("13500000001", "secret1");
        // Registered but never bound, so the login reply carries no watch.
        Intent next = logIn("13500000001", "secret1");
        assertEquals(WaitActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Login", prefs().getString("WaitFormMark", ""));
        assertTrue(prefs().getBoolean("LoginSuccess", false));
    }

    @Test
    public void accountWithWatchGoesHome() {
        // userWithWatch logs in twice; the intent returned is from the second login, made after
        // bind.
        Intent next = userWithWatch("13500000002", WATCH_1);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // One bind gives a device count of 1.
        assertEquals(1, prefs().getInt("DeviceCount", 0));
    }

    // A stored login that the server refuses (the password was changed elsewhere) leaves the
    // form, and the next start does not try it again.
    @Test
    public void refusedStoredLoginLeavesTheForm() {
        register("13500000003", "secret1");
        logIn("13500000003", "secret1");
        // The password is changed straight through the DAL, so the prefs still hold the old login,
        // marked successful, for the next start to try.
        ChangePasswordRequestModel change = new ChangePasswordRequestModel();
        change.LoginType = 0;
        change.Id = prefs().getInt("UserID", -1);
        change.Token = prefs().getString("Access_Token", "");
        change.OldPass = "secret1";
        change.NewPass = "secret2";
        new ChangePasswordDAL().ChangePassword(change);
        // Cleared so the assertNull below sees only what this open starts.
        shadowOf(app()).clearNextStartedActivities();
        LoginActivity login = open(LoginActivity.class);
        waitForToast(str(R.string.Login_PasswordError));
        // The refused auto-login leaves the password field empty.
        assertEquals("", ((EditText) login.findViewById(R.id.Password_EditText)).getText().toString());
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertFalse(prefs().getBoolean("LoginSuccess", true));
    }

    // A stored successful login is repeated at start without the form.
    @Test
    public void storedLoginLogsInByItself() {
        userWithWatch("13500000004", WATCH_1);
        // An emptied token shows, at the last assertion, that the auto-login fetched a new one.
        prefs().edit().putString("Access_Token", "").commit();
        shadowOf(app()).clearNextStartedActivities();
        LoginActivity login = open(LoginActivity.class);
        Intent next = nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertFalse(prefs().getString("Access_Token", "").isEmpty());
    }

    // A watch logs in with its IMEI and password; the home screen shows it as the one
    // current device, and the Me tab's header shows the watch.
    @Test
    public void watchLogsInAsDevice() {
        Intent next = logIn(WATCH_1, "123456");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The watch's own login sets the push alias.
        assertEquals("D1", JPushInterface.getAlias());
        MainActivity main = open(next, MainActivity.class);
        // The name comes from the server's reply, so it is polled for.
        waitFor("the watch's name", () -> "Xiaoxin".equals(text(main, R.id.user_Name_TextView)));
        click(main, R.id.tab_rb_we);
        waitFor("the watch in the header", () -> WATCH_1.equals(text(main, R.id.setting_user_imei)));
    }

    /**
     * LoginTest extends AppTestBase, not AccountTestBase, so it needs its own text helper.
     */
    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    // The form refuses empty fields and unknown accounts and never logs in by itself
    // without a stored successful login.
    @Test
    public void formRefusals() {
        register("13500000005", "secret1");
        // A name and password stored without LoginSuccess must not start a login, and the password
        // field must stay empty.
        prefs().edit().putString("LoginName", "13500000005").putString("LoginPassword", "secret1").commit();
        LoginActivity login = open(LoginActivity.class);
        assertEquals("", ((EditText) login.findViewById(R.id.Password_EditText)).getText().toString());
        click(login, R.id.Login_Button);
        assertEquals(str(R.string.Register_Password_Empty), toast());
        // The password is still empty here, yet the user-name toast appears. So the account,
        // trimmed to "", is checked before the password.
        type(login, R.id.Account_EditText, " ");
        click(login, R.id.Login_Button);
        assertEquals(str(R.string.Register_UserName_Empty), toast());
        type(login, R.id.Account_EditText, "13599999999");
        type(login, R.id.Password_EditText, "secret1");
        click(login, R.id.Login_Button);
        // Unknown account: the server's reply arrives asynchronously, so the toast is waited for.
        waitForToast(str(R.string.app_State_1000));
        // No screen is started after a refused login.
        assertEquals(null, shadowOf(app()).getNextStartedActivity());
    }
}
