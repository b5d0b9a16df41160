package com.belnoria.xiaoxinhuan.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.belnoria.xiaoxinhuan.AppTestBase;
import com.belnoria.xiaoxinhuan.Fragment.BindingNewAccountFragment;
import com.belnoria.xiaoxinhuan.Fragment.BindingOldAccountFragment;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.activity.BindingAccountActivity;
import com.belnoria.xiaoxinhuan.activity_new.MainActivity;
import com.belnoria.xiaoxinhuan.activity_new.WaitActivity;
import com.belnoria.xiaoxinhuan.activity_new.login.LoginActivity;

import org.junit.Test;

/** Signing in with QQ, WeChat or Sina from the launcher, and binding the id to an account. */
public class BindingAccountTest extends AppTestBase {

    /** The launcher's sign-in button, as after a log-out, and the screen it opens. */
    private static Intent signIn(int button) {
        prefs().edit().putBoolean("LoginSuccess", false).commit();
        click(open(LoginActivity.class), button);
        return nextStarted();
    }

    /** An id bound to no account opens BindingAccountActivity. */
    private static BindingAccountActivity bindingScreen(int button) {
        Intent next = signIn(button);
        assertEquals(BindingAccountActivity.class.getName(), next.getComponent().getClassName());
        return open(next, BindingAccountActivity.class);
    }

    private static View page(BindingAccountActivity screen, Class<? extends Fragment> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return f.getView();
        throw new AssertionError("no page " + type.getSimpleName());
    }

    private static void fill(View page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    private static void bind(View page) {
        page.findViewById(R.id.Binding_Button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The old-account page binds a new QQ id to an account with a watch, which logs in; a
    // second QQ sign-in logs straight in.
    @Test
    public void qqBindsAnAccountThenLogsStraightIn() {
        userWithWatch("13500000301", WATCH_1);
        shadowOf(app()).clearNextStartedActivities();
        View old = page(bindingScreen(R.id.QQ_Button), BindingOldAccountFragment.class);
        fill(old, R.id.UserName_EditText, "13500000301");
        fill(old, R.id.Password_EditText, "secret1");
        bind(old);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(1, prefs().getInt("ThirdType", -1));
        assertEquals(MainActivity.class.getName(), signIn(R.id.QQ_Button).getComponent().getClassName());
    }

    // The new-account page makes an account with the WeChat id, which logs in (no watch
    // yet: the wait screen).
    @Test
    public void weChatMakesANewAccount() {
        BindingAccountActivity screen = bindingScreen(R.id.WeChat_Button);
        click(screen, R.id.Input_RelativeLayout);
        View fresh = page(screen, BindingNewAccountFragment.class);
        fill(fresh, R.id.UserName_EditText, "grandma");
        fill(fresh, R.id.Password_EditText, "secret1");
        fill(fresh, R.id.PasswordAgain_EditText, "secret1");
        fill(fresh, R.id.Email_EditText, "grandma@example.com");
        bind(fresh);
        assertEquals(WaitActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("grandma", prefs().getString("LoginName", ""));
        assertEquals(2, prefs().getInt("ThirdType", -1));
    }

    // Both pages check their fields; an account the server does not know is not bound.
    @Test
    public void formsCheckTheirFields() {
        BindingAccountActivity screen = bindingScreen(R.id.Sina_Button);
        View old = page(screen, BindingOldAccountFragment.class);
        bind(old);
        assertEquals(str(R.string.Register_UserName_Empty), toast());
        fill(old, R.id.UserName_EditText, "grandma");
        bind(old);
        assertEquals(str(R.string.Register_Password_Empty), toast());
        fill(old, R.id.Password_EditText, "secret1");
        bind(old);
        waitForToast(str(R.string.app_OperationFailed));

        click(screen, R.id.Input_RelativeLayout);
        View fresh = page(screen, BindingNewAccountFragment.class);
        fill(fresh, R.id.UserName_EditText, "grandma");
        fill(fresh, R.id.Password_EditText, "secret1");
        fill(fresh, R.id.PasswordAgain_EditText, "secret2");
        bind(fresh);
        assertEquals(str(R.string.Register_Email_Empty), toast());
        fill(fresh, R.id.Email_EditText, "grandma@example");
        bind(fresh);
        assertEquals(str(R.string.Register_PasswordError_Tips), toast());
        fill(fresh, R.id.PasswordAgain_EditText, "secret1");
        bind(fresh);
        assertEquals(str(R.string.app_EmailError_Tips), toast());
    }
}
