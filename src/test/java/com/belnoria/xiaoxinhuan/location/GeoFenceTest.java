/*
 * Tests the fence list reached from the Function tab and the Baidu and Google edit screens,
 * checking both what the screens show and what the server then holds. Fences are set up and read
 * back directly through the create and list DAL classes, using the token and device id that home()
 * left in the prefs. Each test must therefore log in before it calls fence() or fences(). The list
 * and edit screens are driven through their popups and time pickers, with the main looper idled
 * after each dialog step.
 */
package com.belnoria.xiaoxinhuan.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.belnoria.xiaoxinhuan.Logic.CreateGeofenceDAL;
import com.belnoria.xiaoxinhuan.Logic.GeofenceListDAL;
import com.belnoria.xiaoxinhuan.Model.GeoFenceModel;
import com.belnoria.xiaoxinhuan.Model.GeofenceListRequestModel;
import com.belnoria.xiaoxinhuan.Model.GeofenceRequestModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.activity_new.GeoFenceEditActivity;
import com.belnoria.xiaoxinhuan.activity_new.GeoFenceEditGoogleActivity;
import com.belnoria.xiaoxinhuan.activity_new.GeoFenceListActivity;
import com.belnoria.xiaoxinhuan.activity_new.MainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The geofence list (Function tab → safety) and the edit screens. */
public class GeoFenceTest extends MapTestBase {

    /**
     * Opens the safety row's screen and waits until the list counts exactly the given number of
     * fences; a count of 0 waits for an empty list.
     */
    private GeoFenceListActivity list(MainActivity main, int rows) {
        Intent intent = functionRow(main, R.id.ll_security_LinearLayout);
        assertEquals(GeoFenceListActivity.class.getName(), intent.getComponent().getClassName());
        GeoFenceListActivity l = open(intent, GeoFenceListActivity.class);
        // Header and footer views sit in the adapter's count. A list with two fences, one header
        // and one footer would report 4, which this reduces to 2.
        waitFor(rows + " rows", () -> listView(l).getAdapter().getCount() - listView(l).getHeaderViewsCount()
                - listView(l).getFooterViewsCount() == rows);
        return l;
    }

    private static ListView listView(GeoFenceListActivity l) {
        // The pull-to-refresh widget wraps the real ListView, which holds the adapter and the
        // header count.
        return ((PullToRefreshListView) l.findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    /** The row of fence i as the list draws it. */
    private static View row(GeoFenceListActivity l, int i) {
        ListAdapter a = listView(l).getAdapter();
        // Adds the header count because the headers come before the first fence in the adapter.
        // Passing a null convertView makes the adapter build a fresh row.
        return a.getView(i + listView(l).getHeaderViewsCount(), null, listView(l));
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** A fence the user saved earlier. */
    private static void fence(String name, double radius) {
        GeofenceRequestModel request = new GeofenceRequestModel();
        // Reads the token and device id that home() stored; without a login the request goes out
        // with the prefs' defaults.
        request.Token = prefs().getString("Access_Token", "");
        request.Item.DeviceId = prefs().getInt("DeviceID", -1);
        request.Item.FenceName = name;
        request.Item.Latitude = "22.5493";
        request.Item.Longitude = "114.0656";
        request.Item.Radius = radius;
        // The address and the 08:00 to 17:30 window are what the list row is checked against
        // later.
        request.Item.Address = "Gate " + name;
        request.Item.StartTime = "08:00:00";
        request.Item.EndTime = "17:30:00";
        CreateGeofenceDAL dal = new CreateGeofenceDAL();
        dal.CreateGeofence(request);
        // Any state other than 0 fails the setup before the screens are tested.
        assertEquals(0, dal.returnState());
    }

    /** The watch's fences as the server now holds them. */
    private static List<GeoFenceModel> fences() {
        GeofenceListRequestModel request = new GeofenceListRequestModel();
        request.DeviceId = prefs().getInt("DeviceID", -1);
        request.Token = prefs().getString("Access_Token", "");
        GeofenceListDAL dal = new GeofenceListDAL();
        dal.PersonDeviceList(request);
        // Items come in the order the server returns them; the tests take index 0 as the first
        // fence created.
        return dal.returnGeofenceListReturnModel().Items;
    }

    /** Opens the save (or delete) popup and returns its view. */
    private static View popup(Activity edit, int titleButton) {
        click(edit, titleButton);
        // The save and delete forms are popup windows, not dialogs, so they are found as the
        // application's latest popup.
        return shadowOf(app()).getLatestPopupWindow().getContentView();
    }

    private static void pickTime(View popup, int row, int hour, int minute) {
        popup.findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The row's click must open a TimePickerDialog, and idling the looper first lets it show.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the Baidu edit screen until it shows the fence's radius (set after its 800 ms wait). */
    private static GeoFenceEditActivity baiduEdit(Intent intent) {
        GeoFenceEditActivity edit = open(intent, GeoFenceEditActivity.class);
        waitFor("the radius", () -> !text(edit.getWindow().getDecorView(), R.id.CurrentRadiusText).isEmpty());
        return edit;
    }

    @Test
    public void listsFencesAndSwitchesThemOff() {
        MainActivity main = home("13500000501", WATCH_1);
        // The list shows 150.7 as 150 below, so it drops the fraction rather than rounding to 151.
        fence("Home", 150.7);
        fence("School", 300);
        GeoFenceListActivity l = list(main, 2);
        View home = row(l, 0);
        assertEquals("Home", text(home, R.id.GeoFenceName));
        assertEquals(str(R.string.Geofence_Radius) + "150" + str(R.string.Geofence_Meter), text(home, R.id.GeoFenceRadius));
        assertEquals("Gate Home", text(home, R.id.GeoFenceAddress));
        // The row drops the seconds of 08:00:00 and 17:30:00.
        assertEquals("08:00-17:30", text(home, R.id.GeoFenceTime));
        CheckBox on = home.findViewById(R.id.Switch_CheckBox);
        assertTrue(on.isChecked());
        // Switching a fence off reaches the server, and only this fence's InUse changes; School
        // stays on.
        on.performClick();
        waitForToast("Home" + str(R.string.Geofence_Close));
        assertFalse(fences().get(0).InUse);
        assertTrue(fences().get(1).InUse);
    }

    // No more fences than the watch's Maximum (3).
    @Test
    public void addIsRefusedAtTheMaximum() {
        MainActivity main = home("13500000502", WATCH_1);
        fence("A", 100);
        fence("B", 100);
        fence("C", 100);
        GeoFenceListActivity l = list(main, 3);
        // Clears earlier starts so that the null check below sees only what the add button
        // started.
        shadowOf(app()).clearNextStartedActivities();
        click(l, R.id.main_title_button_right);
        // With three fences, the add button toasts instead of opening the edit screen.
        assertEquals(str(R.string.Geofence_MaximumTips), toast());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    // A watch shared with this user has no fence list for them.
    @Test
    public void sharedWatchHasNoFences() {
        MainActivity shared = sharedHome("13500000503", "13500000504", WATCH_1);
        // For a watch that another user shared, the safety row starts nothing and toasts instead.
        assertNull(functionRow(shared, R.id.ll_security_LinearLayout));
        assertEquals(str(R.string.HomeMainFragment_MasterFunction), toast());
    }

    @Test
    public void createsAFenceAtTheMapCentre() {
        GeoFenceListActivity l = list(home("13500000505", WATCH_1), 0);
        click(l, R.id.main_title_button_right);
        Intent add = nextStarted();
        // The list starts the edit screen in Add mode through the FromMark extra.
        assertEquals("Add", add.getStringExtra("FromMark"));
        GeoFenceEditActivity edit = baiduEdit(add);
        ((MapView) edit.findViewById(R.id.bmapView)).getMap().clickMap(new LatLng(22.55, 114.07));
        ((SeekBar) edit.findViewById(R.id.Radius_SeekBar)).setProgress(25);
        // Idling lets the map click and the seek bar change reach the address and radius texts.
        shadowOf(Looper.getMainLooper()).idle();
        // The tapped point, written with six decimals, stands as the address.
        assertEquals("22.550000,114.070000", text(edit.getWindow().getDecorView(), R.id.Address_TextView));

        View save = popup(edit, R.id.main_title_button_right);
        ((EditText) save.findViewById(R.id.GeofenceName_EditText)).setText("Park");
        // This choice is saved as AlarmType 2 below.
        save.findViewById(R.id.AlarmTypeOut_RadioButton).performClick();
        pickTime(save, R.id.StarTime_RelativeLayout, 8, 0);
        pickTime(save, R.id.EndTime_RelativeLayout, 17, 30);
        save.findViewById(R.id.Confirm_TextView).performClick();
        waitForToast(str(R.string.Geofence_AddGeofenceSuccess));
        // A saved fence closes the edit screen.
        assertTrue(edit.isFinishing());

        GeoFenceModel park = fences().get(0);
        assertEquals("Park", park.FenceName);
        assertEquals(22.55, Double.parseDouble(park.Latitude), 1e-9);
        assertEquals(114.07, Double.parseDouble(park.Longitude), 1e-9);
        // Progress 25 gives 250 metres, and progress 40 in the edit test gives 400: ten metres per
        // step.
        assertEquals(250, park.Radius, 0);
        assertEquals(2, park.AlarmType);
        assertEquals("22.550000,114.070000", park.Address);
        assertEquals("08:00:00", park.StartTime);
        assertEquals("17:30:00", park.EndTime);
    }

    @Test
    public void editsAndDeletesAFence() {
        MainActivity main = home("13500000506", WATCH_1);
        fence("Home", 150);
        GeoFenceListActivity l = list(main, 1);
        // Clicks at fence 0's adapter position, with the header count added, the same offset row()
        // uses.
        listView(l).performItemClick(row(l, 0), listView(l).getHeaderViewsCount(), 0);
        Intent intent = nextStarted();
        assertEquals("Edit", intent.getStringExtra("FromMark"));
        GeoFenceEditActivity edit = baiduEdit(intent);
        // The existing 150 m fence fills the radius text before the seek bar moves it.
        assertEquals("150" + str(R.string.Geofence_Meter), text(edit.getWindow().getDecorView(), R.id.CurrentRadiusText));
        ((SeekBar) edit.findViewById(R.id.Radius_SeekBar)).setProgress(40);
        View save = popup(edit, R.id.main_title_button_right);
        // The save popup comes filled with the fence's current name, so confirming keeps it.
        assertEquals("Home", ((EditText) save.findViewById(R.id.GeofenceName_EditText)).getText().toString());
        save.findViewById(R.id.Confirm_TextView).performClick();
        waitForToast(str(R.string.Geofence_ModifyGeofenceSuccess));
        // Progress 40 is saved as 400 m, while the name stays Home.
        assertEquals(400, fences().get(0).Radius, 0);
        assertEquals("Home", fences().get(0).FenceName);

        // The same Edit intent opens a fresh screen. There the second title button opens the
        // delete popup.
        edit = baiduEdit(intent);
        View delete = popup(edit, R.id.main_title_button_right1);
        assertEquals(str(R.string.Geofence_DeleteGeofence_Tips), text(delete, R.id.DialogTitle_TextView));
        delete.findViewById(R.id.Confirm_TextView).performClick();
        waitForToast(str(R.string.Geofence_DeleteGeofenceSuccess));
        // After the delete, the server holds no fences for the watch.
        assertTrue(fences().isEmpty());
    }

    // A fence needs a name, and with time windows (Period) it cannot alarm both ways.
    @Test
    public void refusesANamelessFenceAndAnInOutOneWithPeriod() {
        home("13500000507", WATCH_1);
        // Starts the screen directly in Add mode with an empty GeoFenceModel, without going
        // through the list.
        Intent add = new Intent(app(), GeoFenceEditActivity.class).putExtra("FromMark", "Add")
                .putExtra("GeoFenceModel", new GeoFenceModel());
        View save = popup(baiduEdit(add), R.id.main_title_button_right);
        save.findViewById(R.id.Confirm_TextView).performClick();
        // Confirming with no name toasts and sends nothing.
        assertEquals(str(R.string.Geofence_Name_NULL), toast());
        ((EditText) save.findViewById(R.id.GeofenceName_EditText)).setText("Both");
        save.findViewById(R.id.AlarmTypeInOut_RadioButton).performClick();
        save.findViewById(R.id.Confirm_TextView).performClick();
        // An in-and-out alarm is refused with its own toast, and the server still holds no fence.
        assertEquals(str(R.string.app_EnterEmpte), toast());
        assertTrue(fences().isEmpty());
    }

    // Google screen
    @Test
    public void createsAFenceOnGoogle() {
        home("13500000508", WATCH_1);
        Intent add = new Intent(app(), GeoFenceEditGoogleActivity.class).putExtra("FromMark", "Add")
                .putExtra("GeoFenceModel", new GeoFenceModel());
        GeoFenceEditGoogleActivity edit = open(add, GeoFenceEditGoogleActivity.class);
        // The Google screen fills this address text, in degrees with five decimals and N and E
        // marks, with no map tap at all. The test waits for it before saving.
        waitFor("the address", () -> "22.54930°N, 114.06560°E".equals(text(edit.getWindow().getDecorView(), R.id.Address_TextView)));
        View save = popup(edit, R.id.main_title_button_right);
        ((EditText) save.findViewById(R.id.GeofenceName_EditText)).setText("Home");
        save.findViewById(R.id.Confirm_TextView).performClick();
        waitForToast(str(R.string.Geofence_AddGeofenceSuccess));
        GeoFenceModel home = fences().get(0);
        assertEquals("Home", home.FenceName);
        assertEquals(22.5493, Double.parseDouble(home.Latitude), 1e-9);
        // The address is saved just as shown, degree marks included.
        assertEquals("22.54930°N, 114.06560°E", home.Address);
    }
}
