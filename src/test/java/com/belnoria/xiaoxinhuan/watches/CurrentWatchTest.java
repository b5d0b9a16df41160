/*
 * Tests the screens around the current watch. Home loads the watch into prefs, and the Function
 * tab leads to the wearer profile, unbinding and the QR code. The device list either switches the
 * current watch or sends an account with no watches back to login. Results are checked through
 * prefs keys, toasts and the intents the screens start.
 */
package com.belnoria.xiaoxinhuan.watches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belnoria.xiaoxinhuan.AppTestBase;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.activity_new.DeviceInformationActivity;
import com.belnoria.xiaoxinhuan.activity_new.DeviceListActivity;
import com.belnoria.xiaoxinhuan.activity_new.MainActivity;
import com.belnoria.xiaoxinhuan.activity_new.QRcodeActivity;
import com.belnoria.xiaoxinhuan.activity_new.login.LoginActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mylhyl.crlayout.SwipeRefreshListView;

import org.junit.Test;

/** The current watch's wearer profile, switching, unbinding and QR code. */
public class CurrentWatchTest extends AppTestBase {

    /** Home after logging in with the watch, its device list loaded into the prefs. */
    private static MainActivity home(Intent intent) {
        MainActivity main = open(intent, MainActivity.class);
        // A non-empty IMEI pref shows that home has loaded the device list and chosen a current
        // watch.
        waitFor("the current watch", () -> !prefs().getString("IMEI", "").isEmpty());
        return main;
    }

    /** Home on the Function tab. */
    private MainActivity functionTab(String phone, String imei) {
        // userWithWatch gives the login intent of an account holding the watch; checking the radio
        // button switches home to the Function tab.
        MainActivity main = home(userWithWatch(phone, imei));
        ((RadioGroup) main.findViewById(R.id.content_rg)).check(R.id.tab_rb_function);
        return main;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void wearerProfileIsLoadedEditedAndSaved() {
        MainActivity main = functionTab("13700000001", WATCH_1);
        click(main, R.id.product_info_RelativeLayout);
        DeviceInformationActivity profile = open(nextStarted(), DeviceInformationActivity.class);
        // Waits until the nickname field shows the server's value "Xiaoxin" before the SIM number
        // is read.
        waitFor("the profile", () -> text(profile, R.id.Nickname_EditText).equals("Xiaoxin"));
        assertEquals("13800000011", text(profile, R.id.SIM_EditText));
        type(profile, R.id.Nickname_EditText, "Nini");
        type(profile, R.id.Height_EditText, "120");
        click(profile, R.id.Complete_Button);
        waitForToast(str(R.string.BabyInformation_SaveSuccess));
        assertEquals("Nini", prefs().getString("NickName", ""));
        // paused while it loads, the screen still fills in
        DeviceInformationActivity again = started(null, DeviceInformationActivity.class).pause().resume().get();
        // After the pause and resume, the values just saved come back from the server into the new
        // screen.
        waitFor("the saved profile", () -> text(again, R.id.Nickname_EditText).equals("Nini"));
        assertEquals("120", text(again, R.id.Height_EditText));
    }

    // At the end of adding a watch the profile leads home, clearing the add screens
    @Test
    public void profileOfNewWatchLeadsHome() {
        register("13700000002", "secret1");
        logIn("13700000002", "secret1");
        bind(WATCH_1);
        // These marks make the profile act as the last step of adding device 1, so Complete goes
        // home instead of back. commit writes them before the screen opens and reads them.
        prefs().edit().putInt("AddDeviceID", 1).putString("RoleFormMark", "AddDevice")
                .putString("DeviceInformationFormMark", "AddDevice").commit();
        DeviceInformationActivity profile = open(DeviceInformationActivity.class);
        type(profile, R.id.Nickname_EditText, "Bao");
        click(profile, R.id.Complete_Button);
        Intent next = nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The home intent carries FLAG_ACTIVITY_CLEAR_TASK, which removes the add screens beneath
        // it.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(profile.isFinishing());
    }

    @Test
    public void pickingAnotherWatchMakesItCurrent() {
        register("13700000003", "secret1");
        logIn("13700000003", "secret1");
        bind(WATCH_1);
        bind(WATCH_OFFLINE);
        // Logging in again, with both watches bound, makes home load a list of two.
        MainActivity main = home(logIn("13700000003", "secret1"));
        click(main, R.id.ll_name_LinearLayout);
        DeviceListActivity list = open(nextStarted(), DeviceListActivity.class);
        ListView rows = ((SwipeRefreshListView) list.findViewById(R.id.device_list_lv)).getScrollView();
        waitFor("two watches", () -> list.deviceListModelList.size() == 2);
        // The row order isn't fixed, so the offline watch's row is 0 if the first model's
        // SerialNumber matches, and 1 otherwise.
        int offline = list.deviceListModelList.get(0).SerialNumber.equals(WATCH_OFFLINE) ? 0 : 1;
        rows.performItemClick(null, offline, offline);
        assertEquals(WATCH_OFFLINE, prefs().getString("IMEI", ""));
        // The ID 3 and the nickname "Doudou" are what the test server holds for WATCH_OFFLINE.
        assertEquals(3, prefs().getInt("DeviceID", -1));
        assertEquals("Doudou", prefs().getString("NickName", ""));
        assertTrue(list.isFinishing());
    }

    // An account without watches is sent back to the login screen
    @Test
    public void emptyWatchListLeadsToLogin() {
        register("13700000004", "secret1");
        logIn("13700000004", "secret1");
        DeviceListActivity list = open(DeviceListActivity.class);
        // The account never bound a watch, so the list comes back empty and the screen starts
        // login and finishes.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(list.isFinishing());
    }

    @Test
    public void unbindingFreesTheWatch() {
        MainActivity main = functionTab("13700000005", WATCH_1);
        click(main, R.id.ll_unbind_LinearLayout);
        PopupWindow confirm = shadowOf(app()).getLatestPopupWindow();
        // The confirm popup names the watch by its nickname.
        assertTrue(((TextView) confirm.getContentView().findViewById(R.id.DialogTitle_TextView)).getText().toString().contains("Xiaoxin"));
        confirm.getContentView().findViewById(R.id.Confirm_TextView).performClick();
        waitForToast(str(R.string.Product_Unbind_Success));
        // The default of -1 keeps the wait going until the key is actually written as 0.
        waitFor("no watch left", () -> prefs().getInt("DeviceCount", -1) == 0);
        bind(WATCH_1); // free again: binding it anew makes the user its admin
    }

    @Test
    public void qrCodeHoldsTheWatchImei() throws Exception {
        MainActivity main = functionTab("13700000007", WATCH_1);
        click(main, R.id.ll_qr_code_LinearLayout);
        QRcodeActivity qr = open(nextStarted(), QRcodeActivity.class);
        // Takes the bitmap from the ImageView's BitmapDrawable and copies its ARGB pixels into an
        // array of width times height entries. It then decodes them through RGBLuminanceSource,
        // HybridBinarizer and QRCodeReader; the decoded text must be the IMEI.
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.QRcode_ImageView)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        LuminanceSource picture = new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels);
        assertEquals(WATCH_1, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(picture))).getText());
        // The label is the QRcode_IMEI string followed directly by the IMEI.
        assertEquals(str(R.string.QRcode_IMEI) + WATCH_1, text(qr, R.id.IMEI_TextView));
    }
}
