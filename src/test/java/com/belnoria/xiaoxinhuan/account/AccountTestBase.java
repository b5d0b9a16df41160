package com.belnoria.xiaoxinhuan.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.belnoria.xiaoxinhuan.AppTestBase;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.activity_new.MainActivity;

import org.robolectric.Robolectric;

/** Reaching the Me tab of MainActivity (WeFragment) and the screens its rows open. */
abstract class AccountTestBase extends AppTestBase {
    /** A user with a watch on MainActivity's Me tab, its header loaded from the server. */
    protected MainActivity meTab(String phone) {
        // Laid out before onResume asks for the device list, as on a device, where the first frame
        // comes before the reply; the reply calls into the pager's UserFragment.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, userWithWatch(phone, WATCH_1))
                .create().start().postCreate(null).visible().resume().get();
        shadowOf(app()).clearNextStartedActivities();
        click(main, R.id.tab_rb_we);
        waitFor("the account header", () -> phone.equals(text(main, R.id.setting_user_imei)));
        return main;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks a row and opens the screen it starts. */
    protected static <T extends Activity> T follow(Activity from, int row, Class<T> screen) {
        click(from, row);
        Intent next = nextStarted();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return open(next, screen);
    }
}
