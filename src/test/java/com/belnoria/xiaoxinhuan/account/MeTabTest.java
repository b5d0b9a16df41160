package com.belnoria.xiaoxinhuan.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.activity_new.AboutActivity;
import com.belnoria.xiaoxinhuan.activity_new.ChangePasswordActivity;
import com.belnoria.xiaoxinhuan.activity_new.MainActivity;
import com.belnoria.xiaoxinhuan.activity_new.login.LoginActivity;
import com.belnoria.xiaoxinhuan.activity_new.login.PrivacyPolicyActivity;

import org.junit.Test;

import cn.jpush.android.api.JPushInterface;

/** The Me tab of MainActivity (WeFragment) and the screens it leads to. */
public class MeTabTest extends AccountTestBase {
    private static final String PHONE = "13500000101";

    // The header shows the account as the server has it.
    @Test
    public void headerShowsTheAccount() {
        MainActivity main = meTab(PHONE);
        assertEquals(PHONE, text(main, R.id.setting_user_name));
    }

    // Logging out forgets the password and returns to the login form, which stays.
    @Test
    public void logoutReturnsToTheLoginForm() {
        MainActivity main = meTab(PHONE);
        click(main, R.id.setting_logout_tv);
        assertTrue(main.isFinishing());
        assertFalse(prefs().getBoolean("LoginSuccess", true));
        assertEquals("", prefs().getString("LoginPassword", null));
        assertTrue(JPushInterface.isPushStopped(app()));
        Intent next = nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = open(next, LoginActivity.class);
        assertEquals(PHONE, text(login, R.id.Account_EditText));
        assertEquals("", text(login, R.id.Password_EditText));
    }

    // A new password ends the session; only the new one logs in afterwards.
    @Test
    public void changePasswordNeedsANewLogin() {
        ChangePasswordActivity change = follow(meTab(PHONE), R.id.ll_change_pwd_LinearLayout, ChangePasswordActivity.class);
        type(change, R.id.OldPassword_EditText, "secret1");
        type(change, R.id.NewPassword_EditText, "secret2");
        type(change, R.id.ConfirmPassword_EditText, "secret2");
        click(change, R.id.ChangePassword_Button);
        waitForToast(str(R.string.ChangePassword_Tips_ChangePasswordSuccess));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(prefs().getBoolean("LoginSuccess", true));
        assertEquals(MainActivity.class.getName(), logIn(PHONE, "secret2").getComponent().getClassName());
    }

    // The screen refuses a wrong old password and a confirmation that differs.
    @Test
    public void changePasswordRefusals() {
        ChangePasswordActivity change = follow(meTab(PHONE), R.id.ll_change_pwd_LinearLayout, ChangePasswordActivity.class);
        type(change, R.id.OldPassword_EditText, "secret1");
        type(change, R.id.NewPassword_EditText, "secret2");
        type(change, R.id.ConfirmPassword_EditText, "secret3");
        click(change, R.id.ChangePassword_Button);
        assertEquals(str(R.string.ChangePassword_Tips_ConfirmPasswordError), toast());
        type(change, R.id.OldPassword_EditText, "wrong");
        type(change, R.id.ConfirmPassword_EditText, "secret2");
        click(change, R.id.ChangePassword_Button);
        waitForToast(str(R.string.ChangePassword_OldPasswordError));
        // a trailing space the confirmation lacks is a difference too
        type(change, R.id.NewPassword_EditText, "secret2 ");
        click(change, R.id.ChangePassword_Button);
        assertEquals(str(R.string.ChangePassword_Tips_ConfirmPasswordError), toast());
        assertFalse(change.isFinishing());
        assertTrue(prefs().getBoolean("LoginSuccess", false));
        // a token the server does not know (State 2) gets the screen's failure toast
        prefs().edit().putString("Access_Token", "stale").commit();
        ChangePasswordActivity stale = open(ChangePasswordActivity.class);
        type(stale, R.id.OldPassword_EditText, "secret1");
        type(stale, R.id.NewPassword_EditText, "secret2");
        type(stale, R.id.ConfirmPassword_EditText, "secret2");
        click(stale, R.id.ChangePassword_Button);
        waitForToast(str(R.string.ChangePassword_Tips_ChangePasswordFail));
        assertFalse(stale.isFinishing());
    }

    // The privacy row opens the bundled policy page.
    @Test
    public void privacyPolicyShowsTheBundledPage() {
        PrivacyPolicyActivity privacy = follow(meTab(PHONE), R.id.llPrivacyPolicy, PrivacyPolicyActivity.class);
        assertEquals("file:///android_asset/web/XXHPrivacyPolicy.html",
                shadowOf((WebView) privacy.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    // About shows the installed version.
    @Test
    public void aboutShowsTheVersion() {
        AboutActivity about = follow(meTab(PHONE), R.id.ll_about_LinearLayout, AboutActivity.class);
        assertEquals("1.0", text(about, R.id.version_textview));
    }
}
