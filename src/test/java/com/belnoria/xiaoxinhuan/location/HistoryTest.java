/*
 * Tests the track replay screens: time range checks through the date and time picker, the play
 * button, the speed and settings popups, and the map overlays left when a replay ends. Each replay
 * is awaited through its end alert; only then are the drawn overlays counted and their latitudes
 * compared. One test watches java.util.Timer threads to show that leaving a screen mid-replay lets
 * its timer thread end, on both the Baidu and Google screens.
 */
package com.belnoria.xiaoxinhuan.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TimePicker;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.activity_new.DevicesHistoryActivity;
import com.belnoria.xiaoxinhuan.activity_new.DevicesHistoryGoogleActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Replaying the location history, Baidu screen (from the Function tab) and Google screen. */
public class HistoryTest extends MapTestBase {

    private DevicesHistoryActivity history(String phone) {
        // Logs in, taps the footprint row of the Function tab and checks that it started the Baidu
        // history screen.
        Intent intent = functionRow(home(phone, WATCH_1), R.id.ll_footprint_LinearLayout);
        assertEquals(DevicesHistoryActivity.class.getName(), intent.getComponent().getClassName());
        return open(intent, DevicesHistoryActivity.class);
    }

    private static BaiduMap map(Activity h) {
        return ((MapView) h.findViewById(R.id.deviceHistoryMapview_baidu)).getMap();
    }

    private static String alert() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no alert has shown yet; otherwise the message as a string, so it can be
        // compared with str().
        return d == null ? null : String.valueOf(shadowOf(d).getMessage());
    }

    private static void waitForAlert(int message) {
        // The failure text names the last alert seen, which tells a wrong message apart from none
        // at all.
        waitFor("alert " + str(message) + ", last was " + alert(), () -> str(message).equals(alert()));
    }

    /** Sets a time field of the screen through its date and time picker. */
    private static void pick(Activity h, int field, Calendar when) {
        click(h, field);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // The picker's view holds the DatePicker at child 0 and the TimePicker at child 1.
        // Calendar.MONTH is 0-based like DatePicker, so no minus one is needed here.
        ViewGroup pickers = (ViewGroup) shadowOf(picker).getView();
        ((DatePicker) pickers.getChildAt(0)).updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
        ((TimePicker) pickers.getChildAt(1)).setHour(when.get(Calendar.HOUR_OF_DAY));
        ((TimePicker) pickers.getChildAt(1)).setMinute(when.get(Calendar.MINUTE));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Calendar today(int days, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        // Counts days from today, so (-1, 10, 0) is yesterday at 10:00; seconds and milliseconds
        // stay those of now.
        c.add(Calendar.DAY_OF_MONTH, days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        return c;
    }

    @Test
    public void replaysTodaysTrack() {
        DevicesHistoryActivity h = history("13500000401");
        // The title checkbox starts the replay.
        click(h, R.id.main_title_CheckBox);
        waitForAlert(R.string.DevicesHistory_PlayEnd);
        List<Overlay> drawn = map(h).getOverlays();
        // The track line is the last overlay added, and the marker the first.
        Polyline line = (Polyline) drawn.get(drawn.size() - 1);
        assertEquals(3, line.getPoints().size());
        assertEquals(22.543096, line.getPoints().get(0).latitude, 1e-9);
        assertEquals(22.5491, line.getPoints().get(2).latitude, 1e-9);
        // The marker sits on the last point of the track, 22.5491.
        assertEquals(22.5491, ((Marker) drawn.get(0)).getPosition().latitude, 1e-9);
    }

    // The time range is checked, and an empty range gets the no-data alert.
    @Test
    public void refusesBadRangesAndSaysWhenThereIsNoData() {
        DevicesHistoryActivity h = history("13500000402");
        pick(h, R.id.endTimeText, today(1, 10, 0));
        // An end time after now is refused.
        assertEquals(str(R.string.DevicesHistory_Tips_EndTimeMoreThanCurrentTime), alert());
        pick(h, R.id.endTimeText, today(-1, 10, 0));
        // Yesterday at 10:00 lies before the screen's start time, so it is refused as earlier than
        // the start.
        assertEquals(str(R.string.DevicesHistory_Tips_EndTimeLessThanStartTime), alert());
        pick(h, R.id.startTimeText, today(1, 0, 0));
        // A start at tomorrow's midnight lies after the end, so it is refused too.
        assertEquals(str(R.string.DevicesHistory_Tips_StartTimeMoreThanEndTime), alert());

        // Today's midnight is accepted as the end. The range then holds no points, the load ends
        // in the data alert, and nothing is drawn.
        pick(h, R.id.endTimeText, today(0, 0, 0));
        waitForAlert(R.string.DevicesHistory_Tips_GetDataFailure);
        assertTrue(map(h).getOverlays().isEmpty());
    }

    // The speed and the settings (dots only, WiFi fixes shown) are kept for the replay.
    @Test
    public void settingsShowWifiFixesAsDots() {
        DevicesHistoryActivity h = history("13500000403");
        // Moving the start back to yesterday widens the range, so more points are drawn than the
        // three of today's track.
        pick(h, R.id.startTimeText, today(-1, 0, 0));
        click(h, R.id.main_title_imageview_right1);
        PopupWindow speed = shadowOf(app()).getLatestPopupWindow();
        speed.getContentView().findViewById(R.id.superfastButton).performClick();
        // Picking a speed closes its popup.
        assertTrue(!speed.isShowing());

        click(h, R.id.deviceHistorySetting_Btn);
        View settings = shadowOf(app()).getLatestPopupWindow().getContentView();
        settings.findViewById(R.id.PlayMode_Dot_RadioButton).performClick();
        settings.findViewById(R.id.ShowWIFICheckSwitchButton).performClick();
        // Confirm stores both settings in the prefs and starts a replay, since no play click comes
        // before the end alert.
        settings.findViewById(R.id.Confirm_Text).performClick();
        assertEquals(1, prefs().getInt("PlayModeInt", 0));
        assertTrue(prefs().getBoolean("ShowWIFICheck", false));
        waitForAlert(R.string.DevicesHistory_PlayEnd);
        List<Double> dots = new ArrayList<>();
        // Every overlay is cast to Marker, so in dot mode the replay draws no line.
        for (Overlay o : map(h).getOverlays()) dots.add(((Marker) o).getPosition().latitude);
        assertEquals(8, dots.size());
        assertEquals(22.5479, dots.get(3), 1e-9);
    }

    private static Set<Thread> timers() {
        Set<Thread> timers = new HashSet<>();
        // java.util.Timer names its threads "Timer-" plus a number, which picks the timer threads
        // out of all live ones.
        for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getName().startsWith("Timer-")) timers.add(t);
        return timers;
    }

    /** Leaves the screen after its first replayed point; the replay's timer thread ends with it. */
    private static void leaveDuringTheReplay(ActivityController<? extends Activity> screen) throws InterruptedException {
        Set<Thread> before = timers();
        click(screen.get(), R.id.main_title_CheckBox);
        // A timer thread missing from the earlier set shows that the replay has started.
        waitFor("the replay's timer", () -> !before.containsAll(timers()));
        Set<Thread> replay = timers();
        replay.removeAll(before);
        // Destroying the screen must stop the replay's timer; each new timer thread then gets
        // three seconds to end.
        screen.pause().stop().destroy();
        for (Thread t : replay) {
            t.join(3000);
            assertFalse(t.isAlive());
        }
    }

    @Test
    public void leavingDuringAReplayStopsItsTimer() throws InterruptedException {
        Intent intent = functionRow(home("13500000405", WATCH_1), R.id.ll_footprint_LinearLayout);
        leaveDuringTheReplay(started(intent, DevicesHistoryActivity.class));
        // The Google screen is started with a null intent and must stop its own timer too.
        leaveDuringTheReplay(started(null, DevicesHistoryGoogleActivity.class));
    }

    // Google screen
    @Test
    public void replaysTodaysTrackOnGoogle() {
        home("13500000404", WATCH_1);
        DevicesHistoryGoogleActivity h = open(DevicesHistoryGoogleActivity.class);
        click(h, R.id.main_title_CheckBox);
        waitForAlert(R.string.DevicesHistory_PlayEnd);
        GoogleMap map = ((MapFragment) h.getFragmentManager().findFragmentById(R.id.deviceHistoryMapview_GoogleMap)).getMap();
        // The Google map keeps one marker at the last point and two polylines. The first polyline
        // starts at the same 22.543096 as the Baidu track.
        assertEquals(1, map.getMarkers().size());
        assertEquals(22.5491, map.getMarkers().get(0).getPosition().latitude, 1e-9);
        assertEquals(2, map.getPolylines().size());
        assertEquals(22.543096, map.getPolylines().get(0).getPoints().get(0).latitude, 1e-9);
    }
}
