package com.belnoria.xiaoxinhuan.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.belnoria.xiaoxinhuan.AppTestBase;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.activity_new.MainActivity;
import com.belnoria.xiaoxinhuan.activity_new.WaitActivity;
import com.belnoria.xiaoxinhuan.activity_new.login.LoginActivity;

import org.junit.Test;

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
}
