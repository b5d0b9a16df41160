/*
 * Drives the notification centre and the system settings screen against the test server, and
 * checks what each change stores and shows on a later visit. notificationCentre reaches the centre
 * from the home screen. loaded blocks until the News switch shows checked, which is the sign that
 * the stored settings have arrived. Each push test saves through a switch or a time picker, waits
 * for the success toast, then opens a fresh centre to read the saved state back. The refresh
 * interval test works through the settings popup and the service that the save starts.
 */
package com.belnoria.xiaoxinhuan.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.activity.SystemSettingActivity;
import com.belnoria.xiaoxinhuan.activity_new.MainActivity;
import com.belnoria.xiaoxinhuan.activity_new.NotificationCenterActivity;
import com.belnoria.xiaoxinhuan.util.TimeIntervalService;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Push preferences and the map refresh interval. */
public class NotificationSettingsTest extends MessagesTestBase {

    /** Opens the notification centre from the Me tab and waits for the stored settings. */
    private NotificationCenterActivity notificationCentre(String phone) {
        MainActivity main = open(userWithWatch(phone, WATCH_1), MainActivity.class);
        // The Me tab is clicked before the notification centre row. The started intent is checked
        // before it is opened, so a wrong target fails here rather than inside loaded.
        click(main, R.id.tab_rb_we);
        click(main, R.id.ll_notify_center_LinearLayout);
        Intent next = nextStarted();
        assertEquals(NotificationCenterActivity.class.getName(), next.getComponent().getClassName());
        return loaded(open(next, NotificationCenterActivity.class));
    }

    private static NotificationCenterActivity loaded(NotificationCenterActivity centre) {
        // The wait ends only when the News switch is checked, so it succeeds only for accounts
        // whose stored settings have news pushes on.
        waitFor("the stored settings", () -> box(centre, R.id.NewsCheckSwitchButton).isChecked());
        return centre;
    }

    private static CheckBox box(NotificationCenterActivity centre, int id) {
        return centre.findViewById(id);
    }

    // Each switch or time change is saved at once and read back on the next visit.
    @Test
    public void pushPreferencesAreSavedAndReadBack() {
        NotificationCenterActivity centre = notificationCentre("13500000211");
        // Sound starts checked for this fresh account, so the click below turns it off, and the
        // second visit confirms that.
        assertTrue(box(centre, R.id.SoundCheckSwitchButton).isChecked());
        click(centre, R.id.SoundCheckSwitchButton);
        waitForToast(str(R.string.Notificationcenter_Success));
        // Clears the first success toast. Without this, the second wait, which looks for the same
        // text, could be met by the sound save instead of the start time save.
        ShadowToast.reset();
        click(centre, R.id.StarTime_RelativeLayout);
        // The start time row opens a picker DialogFragment under this tag. Setting 21:30 and
        // pressing its positive button saves the time.
        DialogFragment picker = (DialogFragment) centre.getSupportFragmentManager().findFragmentByTag("startTimePickerFragment");
        ((TimePickerDialog) picker.getDialog()).updateTime(21, 30);
        ((TimePickerDialog) picker.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast(str(R.string.Notificationcenter_Success));

        // A second, freshly opened centre reads the settings back from storage, not from the first
        // screen. The start time is awaited on its own because loaded only covers the News switch.
        NotificationCenterActivity again = loaded(open(new Intent(app(), NotificationCenterActivity.class), NotificationCenterActivity.class));
        waitFor("the saved start time", () -> "21:30".equals(text(again.findViewById(android.R.id.content), R.id.StarTime_TextView)));
        assertFalse(box(again, R.id.SoundCheckSwitchButton).isChecked());
        // Saving a start time leaves do-not-disturb switched on.
        assertTrue(box(again, R.id.NoDisturbCheckSwitchButton).isChecked());
    }

    // Switching do-not-disturb off hides its times and brings back the 22:00–08:00 default.
    @Test
    public void doNotDisturbOffHidesTheTimes() {
        NotificationCenterActivity centre = notificationCentre("13500000212");
        click(centre, R.id.NoDisturbCheckSwitchButton);
        waitForToast(str(R.string.Notificationcenter_Success));
        // The start time row hides as soon as the save succeeds, before any reload.
        assertEquals(View.GONE, centre.findViewById(R.id.StarTime_RelativeLayout).getVisibility());

        NotificationCenterActivity again = loaded(open(new Intent(app(), NotificationCenterActivity.class), NotificationCenterActivity.class));
        View content = again.findViewById(android.R.id.content);
        assertFalse(box(again, R.id.NoDisturbCheckSwitchButton).isChecked());
        assertEquals(View.GONE, again.findViewById(R.id.EndTime_RelativeLayout).getVisibility());
        // The hidden times read back as the 22:00 and 08:00 default, not as whatever was set
        // before.
        assertEquals("22:00", text(content, R.id.StarTime_TextView));
        assertEquals("08:00", text(content, R.id.EndTime_TextView));
    }

    // The interval is kept in seconds (10 at least) and restarts the refresh timer.
    @Test
    public void refreshIntervalIsKeptAndRestartsTheTimer() {
        SystemSettingActivity settings = open(SystemSettingActivity.class);
        View screen = settings.findViewById(android.R.id.content);
        assertEquals("10S", text(screen, R.id.RefreshValue_TextView));
        click(settings, R.id.RefreshSetting_LinearLayout);
        // popup returns the window added last, here the refresh dialog. The same dialog object
        // takes both tries, so it is still open after the refused value.
        View dialog = popup();
        ((EditText) dialog.findViewById(R.id.Refresh_EditText)).setText("5");
        dialog.findViewById(R.id.Confirm_TextView).performClick();
        assertEquals(str(R.string.UserInfoVC_alert_mapFrequencyTips), toast());
        // 5 is under the 10-second minimum, so the tip toast shows and RefreshValue stays unset.
        assertEquals("", prefs().getString("RefreshValue", ""));

        ((EditText) dialog.findViewById(R.id.Refresh_EditText)).setText("30");
        dialog.findViewById(R.id.Confirm_TextView).performClick();
        // Runs the work the confirm click posted to the main looper before the stored value, the
        // label and the started service are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("30", prefs().getString("RefreshValue", ""));
        assertEquals("30S", text(screen, R.id.RefreshValue_TextView));
        Intent timer = shadowOf(app()).getNextStartedService();
        assertEquals(TimeIntervalService.class.getName(), timer.getComponent().getClassName());
        // The 30 seconds reach the service as 30 * 1000 = 30000 in the TimeInterval extra. The
        // preferences keep the seconds as the text "30".
        assertEquals(30000, timer.getIntExtra("TimeInterval", 0));
    }
}
