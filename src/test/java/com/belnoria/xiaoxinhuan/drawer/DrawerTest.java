package com.belnoria.xiaoxinhuan.drawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.belnoria.xiaoxinhuan.AppTestBase;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.activity.MainDrawerLayoutActivity;
import com.belnoria.xiaoxinhuan.activity.ProductFunctionActivity;
import com.belnoria.xiaoxinhuan.activity.RequestListActivity;
import com.belnoria.xiaoxinhuan.activity_new.PersonalCenterActivity;
import com.belnoria.xiaoxinhuan.activity_new.StepActivity;
import com.belnoria.xiaoxinhuan.activity_new.login.LoginActivity;
import com.belnoria.xiaoxinhuan.util.TimeIntervalService;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Locale;

import cn.jpush.android.api.JPushInterface;

/** The legacy drawer home (MainDrawerLayoutActivity + HomeMainFragment), which nothing starts. */
public class DrawerTest extends AppTestBase {

    /** Opens the drawer home as Android would and runs the tick service it starts (10 s). */
    private MainDrawerLayoutActivity home() {
        MainDrawerLayoutActivity home = open(MainDrawerLayoutActivity.class);
        shadowOf(app()).clearNextStartedActivities(); // the permission request
        Intent tick = shadowOf(app()).getNextStartedService();
        assertEquals(TimeIntervalService.class.getName(), tick.getComponent().getClassName());
        Robolectric.buildService(TimeIntervalService.class, tick).create().startCommand(0, 1);
        return home;
    }

    /** The home of a user with WATCH_1 once its first refresh has drawn the watch. */
    private MainDrawerLayoutActivity homeWithWatch(String phone) {
        userWithWatch(phone, WATCH_1);
        MainDrawerLayoutActivity home = home();
        waitFor("the watch's bubble", () -> map(home).getShownInfoWindow() != null);
        return home;
    }

    private static BaiduMap map(Activity home) {
        return ((MapView) home.findViewById(R.id.bmapView)).getMap();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String started() {
        return nextStarted().getComponent().getClassName();
    }

    private static View functionMenu(MainDrawerLayoutActivity home) {
        home.getActionBar().getCustomView().findViewById(R.id.main_title_button_right_function).performClick();
        return shadowOf(app()).getLatestPopupWindow().getContentView();
    }

    // The watch gets a marker; its bubble shows name, fix type and the server's address.
    @Test
    public void mapShowsTheWatchWithItsAddress() {
        MainDrawerLayoutActivity home = homeWithWatch("13500000301");
        BaiduMap map = map(home);
        View bubble = map.getShownInfoWindow().getView();
        waitFor("the address", () -> bubble.findViewById(R.id.LocationAddress_TextView).getVisibility() == View.VISIBLE);
        assertEquals(1, map.getOverlays().size());
        assertEquals("Xiaoxin", text(bubble, R.id.NickName_TextView));
        assertEquals(str(R.string.CaseData_LocationType_WIFI), text(bubble, R.id.LocationType_TextView));
        String expected = String.format(Locale.US, "%.5f°N, %.5f°E", Double.parseDouble(prefs().getString("Latitude", "")),
                Double.parseDouble(prefs().getString("Longitude", "")));
        assertEquals(expected, text(bubble, R.id.LocationAddress_TextView));
        // DeviceParams 201,202,203: battery, signal and satellite all shown
        assertEquals(View.VISIBLE, home.findViewById(R.id.Satellite_ImageView).getVisibility());
        click(home, R.id.Call_Image);
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000011", call.getDataString());
    }

    // The drawer's header shows the account; its entries open their screens; switching
    // account forgets the login and the push alias.
    @Test
    public void drawerMenu() {
        MainDrawerLayoutActivity home = homeWithWatch("13500000302");
        assertEquals("13500000302", text(home.findViewById(R.id.Head_RelativeLayout), R.id.LoginName_Text));
        click(home, R.id.Head_RelativeLayout);
        assertEquals(PersonalCenterActivity.class.getName(), started());
        click(home, R.id.SystemMessage_RelativeLayout);
        assertEquals(RequestListActivity.class.getName(), started());
        assertEquals("U" + prefs().getInt("UserID", -1), JPushInterface.getAlias());
        click(home, R.id.SwitchingAccounts_Button);
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.Confirm_TextView).performClick();
        assertEquals(LoginActivity.class.getName(), started());
        assertTrue(home.isFinishing());
        assertFalse(prefs().getBoolean("LoginSuccess", true));
        assertEquals("", JPushInterface.getAlias());
        assertTrue(JPushInterface.isPushStopped(app()));
    }

    // The popup offers the watch's first three functions (HomeFx 100,101,102); locating
    // sends command 0039; "product function" lists them all, and a shared watch may not locate.
    @Test
    public void functionMenu() {
        MainDrawerLayoutActivity home = homeWithWatch("13500000303");
        View menu = functionMenu(home);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.Step_RelativeLayout).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.History_RelativeLayout).getVisibility());
        menu.findViewById(R.id.Location_RelativeLayout).performClick();
        waitForToast(str(R.string.OrderSet_SendSuccess));
        assertEquals("", server.lastCommand(WATCH_1, "0039"));

        functionMenu(home).findViewById(R.id.Function_RelativeLayout).performClick();
        Intent next = nextStarted();
        assertEquals(ProductFunctionActivity.class.getName(), next.getComponent().getClassName());
        prefs().edit().putBoolean("IsShared", true).commit(); // as the home stores a watch shared with this user
        ProductFunctionActivity functions = open(next, ProductFunctionActivity.class);
        ListView list = functions.findViewById(R.id.Function_ListView);
        assertEquals(3, list.getAdapter().getCount());
        shadowOf(list).performItemClick(1);
        assertEquals(StepActivity.class.getName(), started());
        shadowOf(list).performItemClick(0);
        assertEquals(str(R.string.HomeMainFragment_MasterFunction), toast());
    }

    // Every tick reloads the groups' watches, so a watch bound meanwhile appears.
    @Test
    public void eachTickReloadsTheWatches() {
        MainDrawerLayoutActivity home = homeWithWatch("13500000304");
        assertEquals(1, map(home).getOverlays().size());
        bind(WATCH_OFFLINE);
        waitFor("the second watch", () -> map(home).getOverlays().size() == 2);
    }

    // An account whose groups hold no watch is sent back to login.
    @Test
    public void noWatchLeadsToLogin() {
        register("13500000305", "secret1");
        logIn("13500000305", "secret1");
        MainDrawerLayoutActivity home = home();
        assertEquals(LoginActivity.class.getName(), started());
        assertTrue(home.isFinishing());
    }
}
