package com.belnoria.xiaoxinhuan.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.belnoria.xiaoxinhuan.AppTestBase;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.activity.RegisterActivityOld;
import com.belnoria.xiaoxinhuan.activity_new.AddDeviceActivity;
import com.belnoria.xiaoxinhuan.activity_new.RegisterActivity;
import com.belnoria.xiaoxinhuan.activity_new.WaitActivity;
import com.belnoria.xiaoxinhuan.activity_new.login.LoginActivity;

import org.junit.Test;

/** Registering an account: by SMS code from the login screen, and the old name/e-mail form. */
public class RegisterTest extends AppTestBase {

    /** The SMS register screen as the login screen's link opens it. */
    private RegisterActivity registerScreen() {
        click(open(LoginActivity.class), R.id.Register_TextView);
        Intent next = nextStarted();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        return open(next, RegisterActivity.class);
    }

    /** Types the phone and asks for a code; returns the code the SMS gateway sent. */
    private String requestCode(RegisterActivity register, String phone) {
        type(register, R.id.Phone_EditText, phone);
        click(register, R.id.cd_btn);
        String[] code = new String[1];
        waitFor("the SMS code", () -> (code[0] = server.lastSmsCode(phone)) != null);
        return code[0];
    }

    private static void fill(RegisterActivity register, String code, String password, String again) {
        type(register, R.id.VerificationCode_EditText, code);
        type(register, R.id.Password_EditText, password);
        type(register, R.id.PasswordAgain_EditText, again);
        click(register, R.id.Register_Button);
    }

    // Register with a phone and its SMS code, then go on to add a watch.
    @Test
    public void registerBySmsCode() {
        RegisterActivity register = registerScreen();
        fill(register, requestCode(register, "13500000201"), "secret1", "secret1");
        waitForToast(str(R.string.Register_Success));
        assertEquals(AddDeviceActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(register.isFinishing());
        assertEquals("13500000201", prefs().getString("LoginName", ""));
        assertNotEquals(-1, prefs().getInt("UserID", -1));
        assertEquals(WaitActivity.class.getName(), logIn("13500000201", "secret1").getComponent().getClassName());
    }

    // Different passwords, a wrong code and a taken phone are refused.
    @Test
    public void smsRegisterRefusals() {
        register("13500000202", "secret1");
        RegisterActivity register = registerScreen();
        String code = requestCode(register, "13500000203");
        fill(register, code, "secret1", "secret2");
        assertEquals(str(R.string.Register_PasswordError_Tips), toast());
        fill(register, code.equals("000000") ? "111111" : "000000", "secret1", "secret1");
        waitForToast(str(R.string.app_State_1002));
        type(register, R.id.Phone_EditText, "13500000202");
        fill(register, code, "secret1", "secret1");
        waitForToast(str(R.string.Register_UserNameExist));
        assertTrue(!register.isFinishing());
    }

    private RegisterActivityOld oldForm(String name, String email) {
        RegisterActivityOld register = open(RegisterActivityOld.class);
        type(register, R.id.UserName_EditText, name);
        type(register, R.id.Password_EditText, "secret1");
        type(register, R.id.PasswordAgain_EditText, "secret1");
        type(register, R.id.Email_EditText, email);
        click(register, R.id.main_title_button_right);
        return register;
    }

    // The old form registers a name with an e-mail; a second account can't reuse the e-mail.
    @Test
    public void registerWithNameAndEmail() {
        oldForm("grandma", "grandma@example.com");
        waitForToast(str(R.string.Register_Success));
        assertEquals(AddDeviceActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("grandma@example.com", prefs().getString("UserEmail", ""));
        assertEquals("Register", prefs().getString("RoleFormMark", ""));
        oldForm("grandpa", "GRANDMA@example.com");
        waitForToast(str(R.string.app_State_3800));
    }
}
