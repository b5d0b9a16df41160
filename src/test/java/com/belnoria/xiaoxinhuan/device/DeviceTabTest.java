/*
 * Opens the home screen for a logged-in phone with one watch and checks what the Device tab draws
 * from the server's replies: name, battery, wear state, online icon, address, health rows and the
 * call button. Each test waits on a visible value rather than a fixed delay, because the rows fill
 * in only after replies arrive. The two helpers read a TextView's text and the drawable resource
 * an ImageView was made from, so icons are compared by resource id. WATCH_1 is used as the online
 * watch with a SIM and full health data; WATCH_OFFLINE as an offline watch with no SIM whose
 * config hides some rows.
 */
package com.belnoria.xiaoxinhuan.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belnoria.xiaoxinhuan.AppTestBase;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.activity_new.DeviceInformationActivity;
import com.belnoria.xiaoxinhuan.activity_new.MainActivity;
import com.belnoria.xiaoxinhuan.util.TimeIntervalService;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The Device tab (UserFragment inside MainActivity). */
public class DeviceTabTest extends AppTestBase {

    /**
     * Logs in with one watch and opens the home screen on the Device tab, until the rows are drawn
     * from the refreshed device prefs (the watch's name shows then); the home screen's own
     * permission prompt is left aside.
     */
    private MainActivity deviceTab(String phone, String imei) {
        MainActivity main = home(phone, imei);
        // An empty name means the rows still show their state from before the refresh, so each
        // test reads only after this.
        waitFor("the refreshed rows", () -> !text(main, R.id.user_Name_TextView).isEmpty());
        return main;
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static int image(MainActivity main, int id) {
        // getCreatedFromResId gives the resource the drawable was loaded from, so an icon can be
        // compared with an R.drawable id.
        return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsTheWatchAtAGlance() {
        MainActivity main = deviceTab("13500000101", WATCH_1);
        // Only the coordinates are matched, with contains, so the label in front of them does not
        // matter.
        waitFor("the address", () -> text(main, R.id.tv_user_location_info).contains("22.54930°N, 114.06560°E"));
        assertEquals("Xiaoxin", text(main, R.id.user_Name_TextView));
        assertEquals(str(R.string.kq_device_battery) + "85%", text(main, R.id.user_Battery_state));
        assertEquals(str(R.string.kq_device_wearstate) + str(R.string.kq_device_alreadywear), text(main, R.id.user_adorn_state));
        assertEquals(R.drawable.watch_wifi_icon, image(main, R.id.watch_online_state));
        assertEquals(View.VISIBLE, main.findViewById(R.id.NewVoiceCount_ImageView).getVisibility());
        // The locate time is checked only for its label and a year starting with 20, since the
        // exact time comes from the server.
        waitFor("the locate time", () -> text(main, R.id.tv_user_location_time).startsWith(str(R.string.kq_device_time) + "20"));
    }

    @Test
    public void showsTodaysHealth() {
        MainActivity main = deviceTab("13500000102", WATCH_1);
        // Values are matched with contains, startsWith or endsWith so the labels and units around
        // them do not matter; the rows after these two are read only once both have shown.
        waitFor("today's steps", () -> text(main, R.id.tv_user_step_info).contains(": 4740 "));
        waitFor("the temperature", () -> text(main, R.id.tv_user_temperature_info).contains("37.1℃"));
        assertTrue(text(main, R.id.tv_user_heartrate_info).contains(": 69 "));
        assertTrue(text(main, R.id.tv_user_bloodPressure_info).endsWith(": 145/95"));
        assertTrue(text(main, R.id.tvBloodOxygenInfo).contains(": 97.0%"));
        assertTrue(text(main, R.id.tv_user_sleep_info).startsWith(str(R.string.kq_device_sleep) + ": 8.0 h "
                + str(R.string.kq_device_sleepdeep) + ": 3.3 h"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_bloodPressure_LinearLayout).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_sleep_LinearLayout).getVisibility());
    }

    // The watch's HealthConfig hides rows (BloodPressure false hides the row).
    @Test
    public void healthConfigHidesRows() {
        MainActivity main = deviceTab("13500000103", WATCH_OFFLINE);
        // The step row shown and the heart-rate row hidden together mark that the watch's
        // HealthConfig has been applied; before that the rows keep their layout visibility.
        waitFor("rows by the watch's config", () -> main.findViewById(R.id.ll_step_LinearLayout).getVisibility() == View.VISIBLE
                && main.findViewById(R.id.ll_heartrate_LinearLayout).getVisibility() == View.GONE);
        assertEquals(View.GONE, main.findViewById(R.id.ll_bloodPressure_LinearLayout).getVisibility());
        assertEquals(R.drawable.watch_offline_icon, image(main, R.id.watch_online_state));
    }

    @Test
    public void periodicRefreshFollowsTheWatch() {
        Intent home = userWithWatch("13500000104", WATCH_1);
        // RefreshValue is in seconds; the screen passes it on as the TimeInterval extra in ms, so
        // 30 becomes 30000.
        prefs().edit().putString("RefreshValue", "30").commit();
        MainActivity main = open(home, MainActivity.class);
        waitFor("the online icon", () -> image(main, R.id.watch_online_state) == R.drawable.watch_wifi_icon);

        // The home screen starts TimeIntervalService itself; the test reads that intent and builds
        // the service from it, so the tick uses the same interval.
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(TimeIntervalService.class.getName(), started.getComponent().getClassName());
        assertEquals(30000, started.getIntExtra("TimeInterval", 0));
        // The watch goes offline on the server before the tick, so the offline icon and the Status
        // pref of 0 come from the refresh the tick set off.
        server.setOnline(WATCH_1, false);
        Robolectric.buildService(TimeIntervalService.class, started).create().startCommand(0, 1);
        waitFor("the offline icon", () -> image(main, R.id.watch_online_state) == R.drawable.watch_offline_icon);
        assertEquals(0, prefs().getInt("Status", -1));
    }

    @Test
    public void callsTheWatchsSim() {
        MainActivity main = deviceTab("13500000105", WATCH_1);
        // The permission is granted before the click; the number called is the watch's SIM, not
        // the user's phone.
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(main, R.id.user_callphone_img);
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000011", call.getDataString());
    }

    // No CALL_PHONE permission, and a watch with no SIM.
    @Test
    public void callNeedsPermissionAndASim() {
        MainActivity main = deviceTab("13500000106", WATCH_1);
        // With the permission denied the tab only toasts and starts nothing, which a null from
        // getNextStartedActivity confirms.
        shadowOf(app()).denyPermissions(Manifest.permission.CALL_PHONE);
        click(main, R.id.user_callphone_img);
        assertEquals(str(R.string.no_call_permission), toast());
        assertNull(shadowOf(app()).getNextStartedActivity());

        // A second login, on WATCH_OFFLINE with no SIM, opens a popup instead of calling;
        // confirming it opens DeviceInformationActivity with the ProductFunction mark.
        MainActivity offline = deviceTab("13500000107", WATCH_OFFLINE);
        click(offline, R.id.user_callphone_img);
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        View content = popup.getContentView();
        assertEquals(str(R.string.HomeMainFragment_SIM_Null),
                ((TextView) content.findViewById(R.id.DialogTitle_TextView)).getText().toString());
        content.findViewById(R.id.Confirm_TextView).performClick();
        assertEquals(DeviceInformationActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("ProductFunction", prefs().getString("DeviceInformationFormMark", ""));
    }
}
