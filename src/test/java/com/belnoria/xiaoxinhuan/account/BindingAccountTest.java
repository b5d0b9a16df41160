package com.belnoria.xiaoxinhuan.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.belnoria.xiaoxinhuan.AppTestBase;
import com.belnoria.xiaoxinhuan.Fragment.BindingNewAccountFragment;
import com.belnoria.xiaoxinhuan.Fragment.BindingOldAccountFragment;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.activity.BindingAccountActivity;

import org.junit.Test;

/** Binding a third-party login to an account (BindingAccountActivity's two pages). */
public class BindingAccountTest extends AppTestBase {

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

    // Job 3: both pages check their fields; the bind itself has no server call yet
    // (BindThirdPartyDAL.BindThirdParty is empty), which the old-user page reports as no connection.
    @Test
    public void formsCheckTheirFields() {
        prefs().edit().putString("ThirdID", "qq-1001").putInt("ThirdType", 1).commit();
        BindingAccountActivity screen = open(BindingAccountActivity.class);
        View old = page(screen, BindingOldAccountFragment.class);
        bind(old);
        assertEquals(str(R.string.Register_UserName_Empty), toast());
        fill(old, R.id.UserName_EditText, "grandma");
        bind(old);
        assertEquals(str(R.string.Register_Password_Empty), toast());
        fill(old, R.id.Password_EditText, "secret1");
        bind(old);
        waitForToast(str(R.string.app_NetworkError));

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
