package com.belnoria.xiaoxinhuan.account;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.belnoria.xiaoxinhuan.AppTestBase;
import com.belnoria.xiaoxinhuan.Logic.RegisterOldDAL;
import com.belnoria.xiaoxinhuan.Model.RegisterOldModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.activity.FindPasswordOldActivity;
import com.belnoria.xiaoxinhuan.activity_new.FindPasswordActivity;
import com.belnoria.xiaoxinhuan.activity_new.WaitActivity;
import com.belnoria.xiaoxinhuan.activity_new.login.LoginActivity;

import org.junit.Test;

/** Forgotten passwords: reset by SMS code from the login screen, and the e-mail forms. */
public class PasswordResetTest extends AppTestBase {
    private static final String PHONE = "13500000301";

    /** The SMS reset screen as the login screen's link opens it, with a code sent to the phone. */
    private FindPasswordActivity resetScreen() {
        register(PHONE, "secret1");
        click(open(LoginActivity.class), R.id.FindPassword_TextView);
        Intent next = nextStarted();
        assertEquals(FindPasswordActivity.class.getName(), next.getComponent().getClassName());
        FindPasswordActivity reset = open(next, FindPasswordActivity.class);
        type(reset, R.id.Phone_EditText, PHONE);
        click(reset, R.id.cd_btn);
        waitFor("the SMS code", () -> server.lastSmsCode(PHONE) != null);
        return reset;
    }

    private static void submit(FindPasswordActivity reset, String code, String password, String again) {
        type(reset, R.id.VerificationCode_EditText, code);
        type(reset, R.id.Password_EditText, password);
        type(reset, R.id.PasswordAgain_EditText, again);
        click(reset, R.id.Register_Button);
    }

    // A new password set with the SMS code logs in.
    @Test
    public void resetBySmsCode() {
        FindPasswordActivity reset = resetScreen();
        submit(reset, server.lastSmsCode(PHONE), "secret2", "secret2");
        waitForToast(str(R.string.FindPassword_FindSuccess));
        assertEquals(WaitActivity.class.getName(), logIn(PHONE, "secret2").getComponent().getClassName());
    }

    // Different passwords and a wrong code are refused; the old password stays.
    @Test
    public void smsResetRefusals() {
        FindPasswordActivity reset = resetScreen();
        submit(reset, server.lastSmsCode(PHONE), "secret2", "secret3");
        assertEquals(str(R.string.Register_PasswordError_Tips), toast());
        submit(reset, server.lastSmsCode(PHONE).equals("000000") ? "111111" : "000000", "secret2", "secret2");
        waitForToast(str(R.string.app_State_3700));
        assertEquals(WaitActivity.class.getName(), logIn(PHONE, "secret1").getComponent().getClassName());
    }

    /** An account made with the old form, which keeps an e-mail. */
    private void accountWithEmail(String name, String email) {
        RegisterOldModel account = new RegisterOldModel();
        account.Username = account.LoginName = name;
        account.Password = "secret1";
        account.Email = email;
        RegisterOldDAL dal = new RegisterOldDAL();
        dal.Register(account);
        assertEquals(0, dal.returnState());
    }

    private static void ask(Activity screen, String name, String email) {
        type(screen, R.id.UserName_EditText, name);
        type(screen, R.id.Email_EditText, email);
        click(screen, R.id.FindPassword_Button);
    }

    // The account's own e-mail is accepted.
    @Test
    public void resetByEmail() {
        accountWithEmail("grandma", "grandma@example.com");
        ask(open(com.belnoria.xiaoxinhuan.activity.FindPasswordActivity.class), "grandma", "grandma@example.com");
        waitForToast(str(R.string.FindPassword_Success));
    }

    // A malformed e-mail, another e-mail and an unknown name are refused.
    @Test
    public void emailResetRefusals() {
        accountWithEmail("grandma", "grandma@example.com");
        FindPasswordOldActivity screen = open(FindPasswordOldActivity.class);
        ask(screen, "grandma", "grandma@example");
        assertEquals(str(R.string.app_EmailError_Tips), toast());
        ask(screen, "grandma", "grandpa@example.com");
        waitForToast(str(R.string.app_State_1005));
        ask(screen, "nobody", "grandma@example.com");
        waitForToast(str(R.string.app_State_1000));
    }
}
