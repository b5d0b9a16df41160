/*
 * Checks the Baidu-map tracking screen, reached by tapping the location row of the home screen.
 * tracking() asserts that the row starts PersonTrackingActivity, opens it with that very intent
 * and waits for the watch's info window. map() and info() then read the BaiduMap and that window's
 * text. The tests cover the marker and camera, the commands recorded by the server, the popup
 * shown when no main phone is set, the route intent to Baidu's web map, and the zoom, map-type and
 * location toggles.
 */
package com.belnoria.xiaoxinhuan.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.belnoria.xiaoxinhuan.Logic.SendCommandDAL;
import com.belnoria.xiaoxinhuan.Model.SendCommandModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.activity_new.CommandListActivity;
import com.belnoria.xiaoxinhuan.activity_new.MainActivity;
import com.belnoria.xiaoxinhuan.activity_new.PersonTrackingActivity;

import org.junit.Test;

/** The Baidu tracking screen, reached from the Device tab's location row. */
public class TrackingTest extends MapTestBase {

    /**
     * Opens the screen from the real intent, so the extras that MainActivity puts on it reach the
     * screen.
     */
    private PersonTrackingActivity tracking(MainActivity main) {
        click(main, R.id.ll_Location_LinearLayout);
        Intent intent = nextStarted();
        assertEquals(PersonTrackingActivity.class.getName(), intent.getComponent().getClassName());
        PersonTrackingActivity t = open(intent, PersonTrackingActivity.class);
        // info() dereferences the shown info window, so it must exist before any caller reads it.
        waitFor("the watch's info window", () -> map(t).getShownInfoWindow() != null);
        return t;
    }

    private static BaiduMap map(Activity a) {
        return ((MapView) a.findViewById(R.id.bmapView)).getMap();
    }

    private static String info(Activity a, int id) {
        return ((TextView) map(a).getShownInfoWindow().getView().findViewById(id)).getText().toString();
    }

    @Test
    public void tracksTheWatch() {
        PersonTrackingActivity t = tracking(home("13500000201", WATCH_1));
        // Overlay 0 is expected to be the watch's marker; if a different overlay came first, this
        // cast would fail.
        Marker marker = (Marker) map(t).getOverlays().get(0);
        assertEquals(22.5493, marker.getPosition().latitude, 1e-9);
        assertEquals(114.0656, marker.getPosition().longitude, 1e-9);
        // The camera starts centred on the watch, at the same latitude as the marker.
        assertEquals(22.5493, map(t).getMapStatus().target.latitude, 1e-9);
        assertEquals("Xiaoxin", info(t, R.id.NickName_TextView));
        assertEquals(str(R.string.CaseData_LocationType_WIFI), info(t, R.id.LocationType_TextView));
        waitFor("the address", () -> "22.54930°N, 114.06560°E".equals(info(t, R.id.LocationAddress_TextView)));
        // For the admin user the listen button is visible; for a shared watch it only shows a
        // toast.
        assertEquals(View.VISIBLE, t.findViewById(R.id.CallOrder_Image).getVisibility());
    }

    @Test
    public void locatesNow() {
        PersonTrackingActivity t = tracking(home("13500000202", WATCH_1));
        click(t, R.id.device_instant_location);
        waitForToast(str(R.string.OrderSet_SendSuccess));
        // "" means command 0039 was recorded with empty parameters; null would mean nothing was
        // sent.
        assertEquals("", server.lastCommand(WATCH_1, "0039"));
    }

    @Test
    public void listensRemotely() {
        PersonTrackingActivity t = tracking(home("13500000203", WATCH_1));
        // Command 0001 with a phone number is sent straight through the DAL first; without it the
        // listen button shows the no-main-phone popup, as the next test shows.
        SendCommandModel centre = new SendCommandModel();
        centre.DeviceId = prefs().getInt("DeviceID", -1);
        centre.CmdCode = "0001";
        centre.Params = "13900000001";
        centre.Token = prefs().getString("Access_Token", "");
        new SendCommandDAL().SendCommand(centre);
        click(t, R.id.CallOrder_Image);
        waitForToast(str(R.string.OrderSet_SendSuccess));
        // Listening records command 0072 with empty parameters.
        assertEquals("", server.lastCommand(WATCH_1, "0072"));
    }

    // With no main phone (State 2200) the popup leads to the command list.
    @Test
    public void listeningNeedsAMainPhone() {
        PersonTrackingActivity t = tracking(home("13500000204", WATCH_1));
        click(t, R.id.CallOrder_Image);
        // The popup appears after the screen's own check returns, so the test polls for it.
        waitFor("the popup", () -> shadowOf(app()).getLatestPopupWindow() != null);
        View popup = shadowOf(app()).getLatestPopupWindow().getContentView();
        assertEquals(str(R.string.HomeMainFragment_MainPhone_Null),
                ((TextView) popup.findViewById(R.id.DialogTitle_TextView)).getText().toString());
        // Nothing may be sent before the user confirms the popup.
        assertNull(server.lastCommand(WATCH_1, "0072"));
        popup.findViewById(R.id.Confirm_TextView).performClick();
        assertEquals(CommandListActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void navigatesFromThePhoneToTheWatch() {
        // Set before the screen opens, so its location request returns these coordinates.
        LocationClient.setStandInPosition(22.5301, 114.0502);
        PersonTrackingActivity t = tracking(home("13500000205", WATCH_1));
        // The phone's position reaches the map only after the watch's info window, so this wait is
        // separate from the one in tracking().
        waitFor("the phone's position", () -> map(t).getLocationData() != null);
        // The navigation entry lives inside the info window's view, not in the activity layout.
        map(t).getShownInfoWindow().getView().findViewById(R.id.Navigation_LinearLayout).performClick();
        Intent route = nextStarted();
        assertEquals(Intent.ACTION_VIEW, route.getAction());
        Uri uri = route.getData();
        assertEquals("api.map.baidu.com", uri.getHost());
        // Only the "latlng:lat,lng|" prefix is checked; whatever follows the bar is left free. The
        // origin itself is the failure message, so a mismatch shows the actual value.
        assertTrue(uri.getQueryParameter("origin"), uri.getQueryParameter("origin").startsWith("latlng:22.5301,114.0502|"));
        assertTrue(uri.getQueryParameter("destination").startsWith("latlng:22.5493,114.0656|"));
    }

    @Test
    public void mapControls() {
        LocationClient.setStandInPosition(22.5301, 114.0502);
        PersonTrackingActivity t = tracking(home("13500000206", WATCH_1));
        BaiduMap map = map(t);
        // At most 30 taps to reach the maximum zoom, then one more tap that must raise the
        // max-zoom toast.
        for (int i = 0; i < 30 && map.getMapStatus().zoom < map.getMaxZoomLevel(); i++) click(t, R.id.Map_Enlarge_Image);
        click(t, R.id.Map_Enlarge_Image);
        assertEquals(str(R.string.app_map_zoom_max), toast());
        for (int i = 0; i < 30 && map.getMapStatus().zoom > map.getMinZoomLevel(); i++) click(t, R.id.Map_Narrow_Image);
        click(t, R.id.Map_Narrow_Image);
        assertEquals(str(R.string.app_map_zoom_min), toast());

        click(t, R.id.Map_Type_CheckBox);
        assertEquals(BaiduMap.MAP_TYPE_SATELLITE, map.getMapType());
        // The type box toggles, so a second tap restores the normal map.
        click(t, R.id.Map_Type_CheckBox);
        assertEquals(BaiduMap.MAP_TYPE_NORMAL, map.getMapType());

        // Switching to the phone's location turns on the my-location layer and moves the camera to
        // the phone (22.5301).
        click(t, R.id.Location_Type_CheckBox);
        assertTrue(map.isMyLocationEnabled());
        assertEquals(22.5301, map.getMapStatus().target.latitude, 1e-9);
        click(t, R.id.Location_Type_CheckBox);
        // Switching back recentres the camera on the watch (22.5493).
        assertEquals(22.5493, map.getMapStatus().target.latitude, 1e-9);
    }
}
