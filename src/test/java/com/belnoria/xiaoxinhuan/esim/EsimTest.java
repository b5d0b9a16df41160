package com.belnoria.xiaoxinhuan.esim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnoria.xiaoxinhuan.AppTestBase;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.activity.bluetooth.BluetoothWriteActivity;
import com.belnoria.xiaoxinhuan.activity_new.MainActivity;
import com.cmcc.server.ICMCCRemoteService;
import com.cmcc.server.IOpenMultiSim;
import com.cmcc.server.IServiceBinder;
import com.cmcc.server.model.IOpenMultiSimCallback;
import com.cmcc.server.model.MultiSimDeviceInfo;
import com.evlevio.multisimservice.ChinateRemoteService;
import com.evlevio.multisimservice.model.IOpenMultiSimCalbcak;
import com.vellenia.lpa.ble.Ble;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

import esim.SmdpServer;
import esim.Watch;

/** Opening a watch's eSIM over BLE, through the screen and the operator binders. */
public class EsimTest extends AppTestBase {
    private static final String IMEI = "868000000000017", IMSI = "460001234567890", MODEL = "W1",
            EID = "89049032000000000000000000000123", ICCID = "89860012345678901234";
    private Watch watch;
    private SmdpServer smdp;

    @Before
    public void freshLink() throws ReflectiveOperationException {
        // Ble is a process-wide singleton: each test starts, as the app does, without one
        java.lang.reflect.Field ble = Ble.class.getDeclaredField("ble");
        ble.setAccessible(true);
        ble.set(null, null);
        ShadowSettings.setCanDrawOverlays(true); // the user granted the overlay permission the screen asks for
    }

    @After
    public void stopSmdp() {
        if (smdp != null) smdp.stop();
    }

    /** Pumps the main looper while the BLE and ES9+ work blocks worker threads (a download takes seconds). */
    private static void await(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 90000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static String text(BluetoothWriteActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The user enters the watch's IMEI and taps Connect; the watch then connects. */
    private BluetoothWriteActivity connect(BluetoothWriteActivity screen) throws ReflectiveOperationException {
        type(screen, R.id.etIMEI, IMEI);
        click(screen, R.id.btInit);
        shadowOf(Looper.getMainLooper()).idle();
        watch = new Watch(IMEI, IMSI, MODEL, EID, ICCID);
        watch.attach(Ble.getBle());
        await("the watch", () -> text(screen, R.id.logText).contains("手表连接成功"));
        return screen;
    }

    private BluetoothWriteActivity connected() throws ReflectiveOperationException {
        return connect(open(new Intent(app(), BluetoothWriteActivity.class).putExtra("watchType", 2),
                BluetoothWriteActivity.class));
    }

    /** As the system shows it: the watch linked over GATT. */
    private void linked() {
        shadowOf(app().getSystemService(BluetoothManager.class))
                .addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, watch.device());
    }

    private static final Set<Dialog> answered = new HashSet<>();

    /** The user agrees in the next consent dialog (a question, not a notice) the service shows over other apps. */
    private static void consent() {
        AlertDialog[] ask = new AlertDialog[1];
        await("the consent dialog", () -> {
            for (Dialog d : new ArrayList<>(ShadowDialog.getShownDialogs())) {
                if (d instanceof AlertDialog && !answered.contains(d) && ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE) != null
                        && String.valueOf(shadowOf((AlertDialog) d).getMessage()).endsWith("是否同意？")) ask[0] = (AlertDialog) d;
            }
            return ask[0] != null;
        });
        answered.add(ask[0]);
        ask[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    // From the Me tab's "open watch", the phone serves the watch over BLE and reads
    // its identity; an empty IMEI is refused.
    @Test
    public void openTheCardAndReadTheWatch() throws Exception {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class,
                userWithWatch("13500000401", WATCH_1)).create().start().postCreate(null).visible();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        MainActivity main = home.resume().get();
        click(main, R.id.tab_rb_we);
        shadowOf(app()).clearNextStartedActivities();
        click(main, R.id.llOpenWatch);
        BluetoothWriteActivity screen = open(nextStarted(), BluetoothWriteActivity.class);
        assertTrue(text(screen, R.id.tvStep6).contains("和多号"));
        click(screen, R.id.btInit);
        assertEquals("请输入IMEI", toast());
        connect(screen);
        click(screen, R.id.btGetInfo);
        await("the EID", () -> text(screen, R.id.tvEID).equals("EID：" + EID));
        assertEquals("IMEI：" + IMEI, text(screen, R.id.tvIMEI));
        assertEquals("IMSI:" + IMSI, text(screen, R.id.tvIMSI));
        assertEquals("MODEL：" + MODEL, text(screen, R.id.tvMODEL));
        // the IMEI is offered again next time
        assertEquals(IMEI, text(open(BluetoothWriteActivity.class), R.id.etIMEI));
    }

    // Reading the watch or reporting before it is connected is refused, not a crash.
    @Test
    public void askTheWatchBeforeConnecting() throws Exception {
        BluetoothWriteActivity screen = open(new Intent(app(), BluetoothWriteActivity.class), BluetoothWriteActivity.class);
        click(screen, R.id.btGetInfo);
        assertEquals("请先初始化", toast());
        ShadowToast.reset();
        ((ViewGroup) screen.findViewById(R.id.btInit).getParent()).getChildAt(2).performClick();
        assertEquals("请先初始化", toast());
    }

    // The pending install notification reaches the SM-DP+ named in it; while that server is
    // down the report fails with code 2 and the notification stays on the watch for the next try.
    @Test
    public void reportTheActivation() throws Exception {
        BluetoothWriteActivity screen = connected();
        SmdpServer down = SmdpServer.start(0);
        int port = down.port();
        down.stop();
        watch.addInstallNotification("127.0.0.1:" + port);
        ViewGroup buttons = (ViewGroup) screen.findViewById(R.id.btInit).getParent();
        buttons.getChildAt(2).performClick();
        await("the failure", () -> text(screen, R.id.logText).contains("上报失败，错误码：2"));
        smdp = SmdpServer.start(port);
        buttons.getChildAt(2).performClick();
        await("the success", () -> text(screen, R.id.logText).contains("上报成功"));
        assertEquals(ICCID, smdp.notifications().get(0));
    }

    // China Mobile's app, with the user's consent, reads the watch's SIM info and
    // downloads an ordered profile; other apps get no binder, an unknown order fails (status 1).
    @Test
    public void chinaMobileReadsTheWatchAndDownloads() throws Exception {
        connected();
        linked();
        smdp = SmdpServer.start(0);
        smdp.order("MID-1", "89860298765432109876");
        shadowOf(app().getPackageManager()).setPackagesForUid(Process.myUid(), "com.cmcc.numberportable");
        IServiceBinder binder = IServiceBinder.Stub.asInterface(Robolectric.setupService(ICMCCRemoteService.class).onBind(null));
        assertNull(binder.getServiceBinder("com.greenpoint.android.mc10086.activity"));
        IOpenMultiSim sim = IOpenMultiSim.Stub.asInterface(binder.getServiceBinder("com.cmcc.numberportable"));
        BlockingQueue<Object> got = new LinkedBlockingQueue<>();
        sim.registerCallback(new IOpenMultiSimCallback.Stub() {
            public void getDeviceMultiSimInfo(MultiSimDeviceInfo info) { got.add(info); }
            public void getProfileDownloadStatus(int status) { got.add(status); }
        });
        sim.getAttachedDeviceMultiSimInfo();
        consent();
        await("the SIM info", () -> !got.isEmpty());
        MultiSimDeviceInfo info = (MultiSimDeviceInfo) got.poll();
        assertEquals(1, info.getResultCode());
        assertEquals(IMEI, info.getDeviceIMEI());
        assertEquals(EID, info.getEID());
        assertEquals(MODEL, info.getProductName());
        assertEquals(2, info.getDeviceType());
        assertEquals(1, info.getSimInfoList().size());
        assertEquals(ICCID, info.getSimInfoList().get(0).getICCID());
        assertEquals(IMSI, info.getSimInfoList().get(0).getIMSI());

        // each download is asked for, whatever was agreed before
        sim.downloadEsimProfile("1$" + smdp.address() + "$MID-2");
        consent();
        await("the failed download", () -> !got.isEmpty());
        assertEquals(1, got.poll());
        sim.downloadEsimProfile("1$" + smdp.address() + "$MID-1");
        consent();
        await("the download", () -> !got.isEmpty());
        assertEquals(0, got.poll());
        sim.getAttachedDeviceMultiSimInfo();
        await("the SIM info", () -> !got.isEmpty());
        info = (MultiSimDeviceInfo) got.poll();
        assertEquals("89860298765432109876", info.getSimInfoList().get(1).getICCID());
        assertFalse(info.getSimInfoList().get(1).isActive());
    }

    // China Telecom's app binds under any name; without a BLE link it is told so (-2);
    // a download reports 1 for success.
    @Test
    public void chinaTelecomDownloads() throws Exception {
        connected();
        smdp = SmdpServer.start(0);
        smdp.order("MID-7", "89861112345678900007");
        com.evlevio.multisimservice.IServiceBinder binder = com.evlevio.multisimservice.IServiceBinder.Stub
                .asInterface(Robolectric.setupService(ChinateRemoteService.class).onBind(null));
        IBinder inner = binder.getServiceBinder("com.example.any", "1");
        assertNotNull(inner);
        com.evlevio.multisimservice.IOpenMultiSim sim = com.evlevio.multisimservice.IOpenMultiSim.Stub.asInterface(inner);
        BlockingQueue<Object> got = new LinkedBlockingQueue<>();
        sim.registerCallback(new IOpenMultiSimCalbcak.Stub() {
            public void getDeviceMultiSimInfo(com.evlevio.multisimservice.model.MultiSimDeviceInfo info) { got.add(info.getResultCode()); }
            public void getProfileDownloadStatus(int status) { got.add(status); }
        });
        sim.getAttachedDeviceMultiSimInfo();
        consent();
        await("the SIM info", () -> !got.isEmpty());
        assertEquals(-2, got.poll());
        linked();
        sim.downloadESimProfile("1$" + smdp.address() + "$MID-7");
        consent();
        await("the download", () -> !got.isEmpty());
        assertEquals(1, got.poll());
    }
}
