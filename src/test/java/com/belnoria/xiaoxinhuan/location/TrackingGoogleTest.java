/*
 * Checks the Google-map tracking screen for a watch bound to a fresh user. Each test opens
 * PersonTrackingGoogleActivity directly and waits until the map holds the watch's marker.
 * Assertions then read the GoogleMap through its MapFragment, or read text from the first marker's
 * info window. The tests cover the marker and its info, a refresh driven by TimeIntervalService,
 * blocked commands on a shared watch, the navigation intent, and the zoom and map-type controls.
 */
package com.belnoria.xiaoxinhuan.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.activity_new.PersonTrackingGoogleActivity;
import com.belnoria.xiaoxinhuan.util.TimeIntervalService;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** The Google tracking screen, started as the declared Activity it is. */
public class TrackingGoogleTest extends MapTestBase {

    /**
     * Returns only once the map has at least one marker, so callers may read getMarkers().get(0)
     * without an empty-list failure.
     */
    private PersonTrackingGoogleActivity tracking(String phone) {
        // Sets up a new user with WATCH_1 first, so the screen has a watch to show when it starts.
        home(phone, WATCH_1);
        PersonTrackingGoogleActivity t = open(PersonTrackingGoogleActivity.class);
        waitFor("the watch's marker", () -> !map(t).getMarkers().isEmpty());
        return t;
    }

    private static GoogleMap map(PersonTrackingGoogleActivity t) {
        return ((MapFragment) t.getFragmentManager().findFragmentById(R.id.googleMap)).getMap();
    }

    private static String info(PersonTrackingGoogleActivity t, int id) {
        // Always uses marker 0, so it only works after a marker exists.
        Marker marker = map(t).getMarkers().get(0);
        return ((TextView) map(t).infoWindowFor(marker).findViewById(id)).getText().toString();
    }

    @Test
    public void tracksTheWatchAndRefreshes() {
        PersonTrackingGoogleActivity t = tracking("13500000301");
        Marker marker = map(t).getMarkers().get(0);
        assertEquals(22.5493, marker.getPosition().latitude, 1e-9);
        assertEquals(114.0656, marker.getPosition().longitude, 1e-9);
        assertEquals("Xiaoxin", info(t, R.id.NickName_TextView));
        // The address arrives after the marker, so it is polled rather than asserted at once; it
        // shows both coordinates to five decimals with hemisphere letters.
        waitFor("the address", () -> "22.54930°N, 114.06560°E".equals(info(t, R.id.LocationAddress_TextView)));

        // Taking the watch offline on the server gives the next refresh a changed state to draw.
        server.setOnline(WATCH_1, false);
        List<Intent> started = shadowOf(app()).getAllStartedServices();
        // The most recently started service is taken as the refresh tick; the class-name check
        // guards against picking some other service.
        Intent tick = started.get(started.size() - 1);
        assertEquals(TimeIntervalService.class.getName(), tick.getComponent().getClassName());
        // The recorded intent is run by hand with create() and one startCommand (flags 0, start id
        // 1), because started services are only recorded here, not run.
        Robolectric.buildService(TimeIntervalService.class, tick).create().startCommand(0, 1);
        // Compared by reference: the refresh must have put a new Marker object on the map, not
        // just kept the old one.
        waitFor("the watch redrawn", () -> map(t).getMarkers().get(0) != marker);
        // The default -1 keeps a missing Status apart from the 0 the offline watch should store.
        assertEquals(0, prefs().getInt("Status", -1));
    }

    // A watch shared with this user takes no commands.
    @Test
    public void sharedWatchTakesNoCommands() {
        // The user with the second phone number is the one logged in, holding only shared access
        // to WATCH_1.
        sharedHome("13500000302", "13500000303", WATCH_1);
        PersonTrackingGoogleActivity t = open(PersonTrackingGoogleActivity.class);
        waitFor("the watch's marker", () -> !map(t).getMarkers().isEmpty());
        click(t, R.id.device_instant_location);
        assertEquals(str(R.string.HomeMainFragment_MasterFunction), toast());
        click(t, R.id.CallOrder_Image);
        assertEquals(str(R.string.HomeMainFragment_MasterFunction), toast());
        // Null means no command with that code reached the server at all; a sent command with no
        // parameters shows up as "" instead.
        assertNull(server.lastCommand(WATCH_1, "0039"));
        assertNull(server.lastCommand(WATCH_1, "0072"));
    }

    // With Google Maps not installed, no Maps class is forced on the intent
    @Test
    public void navigatesFromThePhoneToTheWatch() {
        PersonTrackingGoogleActivity t = tracking("13500000304");
        // Without these grants the screen cannot read the phone's last known position set below.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location phone = new Location(LocationManager.NETWORK_PROVIDER);
        phone.setLatitude(22.5301);
        phone.setLongitude(114.0502);
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, phone);
        // The location toggle is pressed before navigating, so that the route starts from the
        // phone's position.
        click(t, R.id.Location_Type_CheckBox);
        click(t, R.id.main_location_navigation);
        Intent route = nextStarted();
        assertEquals(Intent.ACTION_VIEW, route.getAction());
        assertNull(route.getComponent());
        // saddr is the phone's position and daddr the watch's, each written as "lat,lng".
        assertEquals("22.5301,114.0502", route.getData().getQueryParameter("saddr"));
        assertEquals("22.5493,114.0656", route.getData().getQueryParameter("daddr"));
    }

    @Test
    public void mapControls() {
        PersonTrackingGoogleActivity t = tracking("13500000305");
        GoogleMap map = map(t);
        // The loop is capped at 30 taps so that a zoom which never reaches the maximum fails on
        // the toast check instead of spinning; the extra tap after it is the one expected to raise
        // the max-zoom toast.
        for (int i = 0; i < 30 && map.getCameraPosition().zoom < map.getMaxZoomLevel(); i++) click(t, R.id.Map_Enlarge_Image);
        click(t, R.id.Map_Enlarge_Image);
        assertEquals(str(R.string.app_map_zoom_max), toast());
        // Same pattern downwards: stop at the minimum zoom, then tap once more for the min-zoom
        // toast.
        for (int i = 0; i < 30 && map.getCameraPosition().zoom > map.getMinZoomLevel(); i++) click(t, R.id.Map_Narrow_Image);
        click(t, R.id.Map_Narrow_Image);
        assertEquals(str(R.string.app_map_zoom_min), toast());
        click(t, R.id.Map_Type_CheckBox);
        // A single tap on the type box switches from the default map to satellite.
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
    }
}
