package com.belnoria.xiaoxinhuan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.belnoria.xiaoxinhuan.Logic.AddDeviceAndUserGroupDAL;
import com.belnoria.xiaoxinhuan.Logic.CheckDeviceDAL;
import com.belnoria.xiaoxinhuan.Logic.LoginDAL;
import com.belnoria.xiaoxinhuan.Logic.RegisterDAL;
import com.belnoria.xiaoxinhuan.Logic.VerificCodeDAL;
import com.belnoria.xiaoxinhuan.Model.AddDeviceAndUserGroupModel;
import com.belnoria.xiaoxinhuan.Model.CheckDeviceModel;
import com.belnoria.xiaoxinhuan.Model.LoginModel;
import com.belnoria.xiaoxinhuan.Model.RegisterRequestModel;
import com.belnoria.xiaoxinhuan.Model.VerificCodeRequestModel;
import com.belnoria.xiaoxinhuan.activity_new.MainActivity;
import com.belnoria.xiaoxinhuan.activity_new.login.LoginActivity;
import com.belnoria.xiaoxinhuan.util.Constant;
import com.belnoria.xiaoxinhuan.util.ResolveData;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.WatchServer;

/**
 * Runs the app under Robolectric against a fresh server replacement on a free loopback port.
 * Helpers set up what a user would have done before the job under test (an account, a bound
 * watch) through the app's own DALs and screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** Seeded watches (stubs/server/seed.json). */
    protected static final String WATCH_1 = "358688000000011", WATCH_2 = "358688000000022",
            WATCH_OFFLINE = "358688000000033";
    protected WatchServer server;

    @Before
    public void startServer() {
        server = WatchServer.start(0);
        Constant.ServerUrl = server.url();
        Constant.GoogleGeocodeUrl = server.url() + "maps/api/geocode/json";
    }

    /** Lets the last replies of the test land in its own looper before the server goes. */
    @After
    public void stopServer() {
        long end = System.currentTimeMillis() + 500;
        waitFor("the last replies", () -> System.currentTimeMillis() > end);
        server.stop();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static SharedPreferences prefs() {
        return app().getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
    }

    /** Runs the main looper (and its timers) until the condition holds, while AsyncTasks work. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void waitForToast(String expected) {
        waitFor("toast \"" + expected + "\", last was \"" + toast() + "\"", () -> expected.equals(toast()));
    }

    protected static String str(int id) {
        return app().getString(id);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View v = activity.findViewById(id);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next Activity the app starts, waiting for it; the home screen's permission prompt is passed over. */
    protected static Intent nextStarted() {
        Intent[] next = new Intent[1];
        waitFor("an activity to start", () -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null
                && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next[0].getAction()));
        return next[0];
    }

    protected static <T extends Activity> T open(Class<T> screen) {
        return open(null, screen);
    }

    /**
     * Laid out before onResume, as on a device, where the first frame comes before any server
     * reply (MainActivity's reply calls into its pager's fragments).
     */
    protected static <T extends Activity> T open(Intent intent, Class<T> screen) {
        return started(intent, screen).get();
    }

    /** As open, keeping the controller for a test that sends the screen to the back and returns to it. */
    protected static <T extends Activity> ActivityController<T> started(Intent intent, Class<T> screen) {
        if (intent != null && intent.getComponent() != null) assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).create().start().postCreate(null).visible().resume();
    }

    /** Registers an account with an SMS code, as RegisterActivity's DALs do. */
    protected void register(String phone, String password) {
        VerificCodeRequestModel code = new VerificCodeRequestModel();
        code.Phone = phone;
        code.VildateSence = 1;
        new VerificCodeDAL().VerificCode(code);
        RegisterRequestModel account = new RegisterRequestModel();
        account.LoginName = phone;
        account.Username = phone;
        account.Password = password;
        account.SMSCode = server.lastSmsCode(phone);
        RegisterDAL registerDAL = new RegisterDAL();
        registerDAL.Register(account);
        assertEquals(0, registerDAL.returnState());
    }

    /** Logs in through the launcher's form and returns the screen it opens next. */
    protected Intent logIn(String account, String password) {
        // as after a log-out: no stored login to resume by itself
        prefs().edit().putBoolean("LoginSuccess", false).commit();
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.Account_EditText, account);
        type(login, R.id.Password_EditText, password);
        click(login, R.id.Login_Button);
        return nextStarted();
    }

    /** Binds a seeded watch to the logged-in account through the app's own DALs. */
    protected void bind(String imei) {
        CheckDeviceModel check = new CheckDeviceModel();
        check.SerialNumber = imei;
        check.UserId = prefs().getInt("UserID", -1);
        check.Token = prefs().getString("Access_Token", "");
        CheckDeviceDAL checkDeviceDAL = new CheckDeviceDAL();
        checkDeviceDAL.CheckDevice(check);
        AddDeviceAndUserGroupModel bind = new AddDeviceAndUserGroupModel();
        bind.DeviceId = checkDeviceDAL.returnDeviceId();
        bind.UserId = check.UserId;
        bind.Token = check.Token;
        AddDeviceAndUserGroupDAL bindDAL = new AddDeviceAndUserGroupDAL();
        bindDAL.AddDeviceAndUserGroup(bind);
        assertEquals(0, bindDAL.returnState());
    }

    /** The home screen of a user with the watch, once it has stored the watch's prefs; its permission prompt is left aside. */
    protected MainActivity home(String phone, String imei) {
        MainActivity main = open(userWithWatch(phone, imei), MainActivity.class);
        waitFor("the watch's prefs", () -> imei.equals(prefs().getString("IMEI", "")));
        shadowOf(app()).clearNextStartedActivities();
        return main;
    }

    /**
     * Runs what the account (password secret1) does on its own phone: DAL calls that read its
     * session from the prefs. This phone's push alias and screens stay as they are.
     */
    protected static void onOtherPhone(String account, Runnable calls) {
        LoginModel login = new LoginModel();
        login.Name = account;
        login.Pass = "secret1";
        String reply = new LoginDAL().Login(login);
        int user = prefs().getInt("UserID", -1);
        String token = prefs().getString("Access_Token", "");
        ResolveData data = new ResolveData();
        prefs().edit().putInt("UserID", data.returnLoginUserInfoModel(reply).Item.UserId)
                .putString("Access_Token", data.returnAccessToken(reply)).commit();
        calls.run();
        prefs().edit().putInt("UserID", user).putString("Access_Token", token).commit();
    }

    /** A registered user with one bound watch, logged in; returns the home screen's intent. */
    protected Intent userWithWatch(String phone, String imei) {
        register(phone, "secret1");
        logIn(phone, "secret1");
        bind(imei);
        return logIn(phone, "secret1");
    }
}
