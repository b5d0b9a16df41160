package com.belnoria.xiaoxinhuan.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belnoria.xiaoxinhuan.AppTestBase;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.Logic.AddDeviceAndUserGroupDAL;
import com.belnoria.xiaoxinhuan.Logic.CheckDeviceDAL;
import com.belnoria.xiaoxinhuan.Logic.ProcessDAL;
import com.belnoria.xiaoxinhuan.Logic.RequestListDAL;
import com.belnoria.xiaoxinhuan.Model.AddDeviceAndUserGroupModel;
import com.belnoria.xiaoxinhuan.Model.CheckDeviceModel;
import com.belnoria.xiaoxinhuan.Model.RequestListModel;
import com.belnoria.xiaoxinhuan.Model.RequestListRequestModel;
import com.belnoria.xiaoxinhuan.activity_new.MainActivity;
import com.belnoria.xiaoxinhuan.util.Constant;
import com.belnoria.xiaoxinhuan.util.NoticeVoiceService;
import com.belnoria.xiaoxinhuan.util.TimeIntervalService;
import com.belnoria.xiaoxinhuan.util.ToolsClass;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

/** Start-up, push, share popups, the tick, voice playback, device sync, geocoding. */
public class BackgroundTest extends AppTestBase {

    /** The push service hands the app a custom message sent to the alias it set, if any. */
    private static void push(String json) {
        JPushInterface.deliverCustomMessage(JPushInterface.getAlias(), json);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<Intent> broadcasts(String action) {
        return shadowOf(app()).getBroadcastIntents().stream()
                .filter(i -> action.equals(i.getAction())).collect(Collectors.toList());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The home screen as a phone opens it: laid out before the replies of what onResume loads. */
    private static MainActivity home(Intent intent) {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent)
                .create().start().postCreate(null).visible();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return c.resume().get();
    }

    /**
     * The logged-in user asks to share a watch through Device/AddDeviceAndUserGroup, a route that serves only the
     * tests' set-up (the app binds through RoleActivity and Device/AddDeviceToUserGroup); returns the State.
     */
    private static int requestShare(String imei) {
        CheckDeviceModel check = new CheckDeviceModel();
        check.SerialNumber = imei;
        check.UserId = prefs().getInt("UserID", -1);
        check.Token = prefs().getString("Access_Token", "");
        CheckDeviceDAL checkDeviceDAL = new CheckDeviceDAL();
        checkDeviceDAL.CheckDevice(check);
        AddDeviceAndUserGroupModel request = new AddDeviceAndUserGroupModel();
        request.DeviceId = checkDeviceDAL.returnDeviceId();
        request.UserId = check.UserId;
        request.Token = check.Token;
        AddDeviceAndUserGroupDAL dal = new AddDeviceAndUserGroupDAL();
        dal.AddDeviceAndUserGroup(request);
        return dal.returnState();
    }

    /** The logged-in admin's newest share request, as the request list loads it. */
    private static RequestListModel newestRequest() {
        RequestListRequestModel list = new RequestListRequestModel();
        list.UserId = prefs().getInt("UserID", -1);
        list.Token = prefs().getString("Access_Token", "");
        RequestListDAL dal = new RequestListDAL();
        dal.RequestList(list);
        return dal.returnRequestListReturnModel().Items.get(0);
    }

    // Start-up readies push and the log: a message the push service hands in reaches the
    // app's receiver, which logs it under the app's tag.
    @Test
    public void startUp() {
        register("13500000500", "secret1");
        logIn("13500000500", "secret1");
        push("{\"DataType\":0}");
        assertTrue(ShadowLog.getLogsForTag("XXH").stream().anyMatch(l -> l.msg.contains("DataType")));
    }

    // A user login binds alias U<UserID> with the app's notification style; a watch login
    // binds D<DeviceID> and resumes push stopped by a logout.
    @Test
    public void pushAliasFollowsTheLogin() {
        register("13500000501", "secret1");
        logIn("13500000501", "secret1");
        assertEquals("U" + prefs().getInt("UserID", -1), JPushInterface.getAlias());
        BasicPushNotificationBuilder style = JPushInterface.getPushNotificationBuilder(1);
        assertEquals(Notification.FLAG_AUTO_CANCEL, style.notificationFlags);
        assertEquals(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS, style.notificationDefaults);
        JPushInterface.stopPush(app());
        logIn(WATCH_1, "123456");
        assertEquals("D1", JPushInterface.getAlias());
        assertFalse(JPushInterface.isPushStopped(app()));
    }

    // A pushed message (DataType 1) pops up; a pushed voice (DataType 2) is broadcast to
    // the voice screens.
    @Test
    public void pushesAreHandedOnByType() {
        register("13500000506", "secret1");
        logIn("13500000506", "secret1");
        push("{\"DataType\":1,\"Status\":3,\"RequestID\":0,\"Message\":\"Battery low\"}");
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertEquals("Battery low", text(popup.getWindow().getDecorView(), R.id.PushInfo_TextView));
        popup.findViewById(R.id.PushClose_ImageView).performClick();
        assertFalse(popup.isShowing());

        push("{\"DataType\":2,\"DeviceID\":1,\"FileId\":42,\"IMEI\":\"" + WATCH_1 + "\"}");
        Intent voice = broadcasts("VoicePush_Action").get(0);
        assertEquals(1, voice.getIntExtra("DeviceID", -1));
        assertEquals(42, voice.getIntExtra("FileID", -1));
    }

    // The server's approval pops up when the waiting screen is not in front.
    @Test
    public void approvalElsewherePopsUp() {
        userWithWatch("13500000502", WATCH_1);
        register("13500000503", "secret1");
        logIn("13500000503", "secret1");
        assertEquals(1500, requestShare(WATCH_1));
        onOtherPhone("13500000502", () -> {
            RequestListModel request = newestRequest();
            request.TypeId = 1;
            request.Token = prefs().getString("Access_Token", "");
            new ProcessDAL().Process(request);
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Your request to follow Xiaoxin was approved",
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.PushInfo_TextView));
    }

    // The tick is broadcast every TimeInterval ms until the service stops.
    @Test
    public void tickRepeatsUntilStopped() {
        String action = "TimeIntervalService_Action" + app().getPackageName();
        ServiceController<TimeIntervalService> tick = Robolectric.buildService(TimeIntervalService.class,
                new Intent(app(), TimeIntervalService.class).putExtra("TimeInterval", 3000)).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(0, broadcasts(action).size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3200));
        assertEquals(2, broadcasts(action).size());
        tick.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9000));
        assertEquals(2, broadcasts(action).size());
    }

    // A voice from the server plays to its end, told with its identity, and is kept as a
    // local file; one the player cannot open ends at once.
    @Test
    public void voicePlaysAndIsKept() throws Exception {
        prefs().edit().putInt("DeviceID", 1).commit();
        String url = server.url() + "Files/Download/hello.amr";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), Uri.parse(url)), new ShadowMediaPlayer.MediaInfo(2000, 0));
        Robolectric.buildService(NoticeVoiceService.class, new Intent(app(), NoticeVoiceService.class)
                .putExtra("URL", url).putExtra("IdentityID", "v1").putExtra("VoiceType", "URL")).create().startCommand(0, 1);
        File kept = new File(new ToolsClass().getVoiceFilePath("1", "v1"));
        waitFor("the kept clip", () -> kept.length() > 6);
        assertTrue(new String(Files.readAllBytes(kept.toPath()), "ISO-8859-1").startsWith("#!AMR\n"));
        waitFor("the end of the clip", () -> broadcasts("NoticeVoiceService_End").size() == 1);
        assertEquals("v1", broadcasts("NoticeVoiceService_End").get(0).getStringExtra("VoiceIdentityID"));

        Robolectric.buildService(NoticeVoiceService.class, new Intent(app(), NoticeVoiceService.class)
                .putExtra("URL", server.url() + "Files/Download/none.amr").putExtra("IdentityID", "v2")
                .putExtra("VoiceType", "URL")).create().startCommand(0, 1);
        assertEquals("v2", broadcasts("NoticeVoiceService_End").get(1).getStringExtra("VoiceIdentityID"));
    }

    // Started again by the system, which then gives no intent, the voice service plays
    // nothing and does not crash.
    @Test
    public void restartedVoiceServiceWithoutIntentPlaysNothing() {
        Robolectric.buildService(NoticeVoiceService.class).create().get().onStartCommand(null, 0, 1);
        assertTrue(broadcasts("NoticeVoiceService_End").isEmpty());
    }

    // Opening the home syncs the current watch into the prefs; a current watch no longer
    // listed gives way to the first one.
    @Test
    public void homeSyncsTheCurrentWatch() {
        Intent next = userWithWatch("13500000504", WATCH_1);
        bind(WATCH_OFFLINE);
        prefs().edit().putInt("DeviceID", 3).remove("Protocol").commit();
        MainActivity main = home(next);
        waitFor("the sync", () -> prefs().getInt("DeviceCount", 0) == 2);
        assertEquals(WATCH_OFFLINE, prefs().getString("IMEI", ""));
        assertEquals("0038", prefs().getString("Protocol", ""));
        assertFalse(prefs().getBoolean("Wear", true));
        assertTrue(prefs().getString("DeviceUtcTime", "").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        prefs().edit().putInt("DeviceID", 99).commit();
        main.sendBroadcast(new Intent("TimeIntervalService_Action" + app().getPackageName()));
        waitFor("the first watch", () -> prefs().getInt("DeviceID", 0) == 1);
        assertEquals(WATCH_1, prefs().getString("IMEI", ""));
        assertTrue(prefs().getBoolean("Wear", false));
    }

    // In Chinese the Device tab's address comes from the server's Location/Address; in
    // other languages from the geocoder, whose failure is told by a toast.
    @Test
    public void addressOfTheWatch() {
        Locale before = Locale.getDefault();
        try {
            Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
            Constant.GoogleGeocodeUrl = server.url() + "no/geocoder";
            MainActivity main = home(userWithWatch("13500000505", WATCH_1));
            waitFor("the address", () -> text(main.getWindow().getDecorView(), R.id.tv_user_location_info)
                    .equals(str(R.string.kq_device_location) + "22.54930°N, 114.06560°E"));
            Locale.setDefault(Locale.US);
            main.sendBroadcast(new Intent("TimeIntervalService_Action" + app().getPackageName()));
            waitForToast(str(R.string.Geofence_AddressNull));
        } finally {
            Locale.setDefault(before);
        }
    }
}
