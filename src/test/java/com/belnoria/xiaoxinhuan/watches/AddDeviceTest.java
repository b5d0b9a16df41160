/*
 * Drives the add-device flow under Robolectric. Each test registers a fresh account under its own
 * phone number, logs in to the wait screen and opens the add-device screen. From there it reaches
 * the relation screen in one of three ways: by typing an IMEI, by passing a generated QR picture
 * through the content picker, or by going through the security-code screen. pickRelation ends each
 * successful path, and the test then checks which screen started next and what the app stored in
 * prefs. The helpers page, enterImei, roles and pickRelation are static so that SharingTest can
 * reuse them.
 */
package com.belnoria.xiaoxinhuan.watches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;

import com.belnoria.xiaoxinhuan.AppTestBase;
import com.belnoria.xiaoxinhuan.Fragment.InputImeiFragment;
import com.belnoria.xiaoxinhuan.Fragment.ScanImieFragment;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.activity.RoleActivity;
import com.belnoria.xiaoxinhuan.activity.SecurityCodeActivity;
import com.belnoria.xiaoxinhuan.activity_new.AddDeviceActivity;
import com.belnoria.xiaoxinhuan.activity_new.DeviceInformationActivity;
import com.belnoria.xiaoxinhuan.activity_new.WaitActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/** Adding a watch by its IMEI, by a QR code picture, and with its security code, then choosing the relation. */
public class AddDeviceTest extends AppTestBase {

    /** A new account logged in, from the wait screen's button to the add-device screen. */
    private AddDeviceActivity addDeviceScreen(String phone) {
        // A new account has no watch, so the intent that logIn returns is opened as the wait
        // screen.
        register(phone, "secret1");
        WaitActivity wait = open(logIn(phone, "secret1"), WaitActivity.class);
        click(wait, R.id.Jump_Button);
        // Clicking Jump_Button starts the add-device screen, and nextStarted hands back its intent
        // to open.
        return open(nextStarted(), AddDeviceActivity.class);
    }

    /**
     * Matches fragments by exact class, so subclasses don't count, and the last match in the
     * manager's list wins. waitFor keeps re-running the search, so a fragment that attaches late
     * is still found once its view exists.
     */
    static View page(AddDeviceActivity add, Class<? extends Fragment> type) {
        // A one-element array, because the lambda can only capture effectively final locals; the
        // lambda writes its result into it.
        View[] page = new View[1];
        waitFor("the add-device pages", () -> {
            for (Fragment f : add.getSupportFragmentManager().getFragments())
                if (f.getClass() == type) page[0] = f.getView();
            return page[0] != null;
        });
        return page[0];
    }

    /** Types the IMEI into the input tab and presses Next. */
    static void enterImei(AddDeviceActivity add, String imei) {
        // Tapping the input tab first makes the InputImeiFragment page the one whose view is
        // looked up.
        click(add, R.id.Input_RelativeLayout);
        View input = page(add, InputImeiFragment.class);
        ((EditText) input.findViewById(R.id.IMEI_EditText)).setText(imei);
        // An empty IMEI is answered at once with a toast. Otherwise the outcome (the relation
        // screen, the security-code screen or a toast) comes later from the server, and callers
        // check for it.
        input.findViewById(R.id.Next_Button).performClick();
    }

    /** The grid of relations under the first group, once loaded. */
    static GridView roles(RoleActivity screen) {
        // Waits until the list has at least two children, with index 1 being the row that holds
        // the first group's grid, and until that grid's adapter holds more than one relation.
        ExpandableListView groups = screen.findViewById(R.id.Group_ExpandableListView);
        GridView[] grid = new GridView[1];
        waitFor("the roles", () -> groups.getChildCount() > 1
                && (grid[0] = groups.getChildAt(1).findViewById(R.id.ChildGridView)).getAdapter().getCount() > 1);
        return grid[0];
    }

    /**
     * On the relation screen the add screens open next, taps the first relation; when the screen
     * then asks for the request message (a watch with an admin) or a phone, types that text.
     */
    static void pickRelation(String text) {
        // Tapping position 0 chooses the first relation; the view argument is passed as null.
        roles(open(nextStarted(), RoleActivity.class)).performItemClick(null, 0, 0);
        // Callers pass null for a free watch, a phone number for WATCH_2, and a message (or "" to
        // test refusal) for a watch that already has an admin.
        if (text != null) {
            // The latest popup Robolectric recorded is the one the tap opened.
            View popup = shadowOf(app()).getLatestPopupWindow().getContentView();
            ((EditText) popup.findViewById(R.id.Dialog_Request_EditText)).setText(text);
            popup.findViewById(R.id.Confirm_TextView).performClick();
        }
    }

    private static String started(Intent intent) {
        // Returns the class name so it can be compared with Class.getName().
        return intent.getComponent().getClassName();
    }

    @Test
    public void typedImeiOfFreeWatchBindsItAsAdmin() {
        AddDeviceActivity add = addDeviceScreen("13600000001");
        enterImei(add, WATCH_1);
        pickRelation(null);
        assertEquals(DeviceInformationActivity.class.getName(), started(nextStarted()));
        // Each default is set opposite to the expected value, so a missing key fails the assertion
        // instead of passing by accident.
        assertEquals(1, prefs().getInt("DeviceCount", 0));
        assertEquals(1, prefs().getInt("AddDeviceID", -1));
        assertEquals(WATCH_1, prefs().getString("CheckIMEI", ""));
        assertFalse(prefs().getBoolean("IsShared", true));
    }

    // What the input tab refuses
    @Test
    public void inputTabRefusesEmptyUnknownAndAlreadyBoundImei() {
        AddDeviceActivity add = addDeviceScreen("13600000002");
        // The empty IMEI is refused locally, so toast() is read straight away. The unknown and
        // already-bound IMEIs need a server round trip, which is why those use waitForToast.
        enterImei(add, "");
        assertEquals(str(R.string.AddDevice_Tips_Empty), toast());
        enterImei(add, "358688000000099");
        waitForToast(str(R.string.AddDevice_DeviceDoesNotExist));
        // Once the watch is bound, entering it again is refused as already registered.
        bind(WATCH_1);
        enterImei(add, WATCH_1);
        waitForToast(str(R.string.AddDevice_DeviceRegistered));
        // None of the three refused attempts started a screen.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    /** A PNG picture of a QR code holding the text. */
    private static byte[] qrPicture(String text) throws Exception {
        // Renders a 240 by 240 matrix into a bitmap of the same size, one pixel per cell, with set
        // cells black and the rest white.
        int size = 240;
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < size; y++)
            for (int x = 0; x < size; x++) bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, and the quality argument of 100 has no effect for this format.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    /** Presses the scan tab's button and hands back the picture as the picker would. */
    private static void pickPicture(AddDeviceActivity add, byte[] picture) {
        View scan = page(add, ScanImieFragment.class);
        scan.findViewById(R.id.Scan_Button).performClick();
        // The scan button starts a content picker; its intent is taken from the shadow and checked
        // for ACTION_GET_CONTENT.
        Intent pick = shadowOf(add).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // Makes the content resolver return the PNG bytes for this URI, so the app reads the
        // picture as if it came from the gallery.
        shadowOf(app().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(picture));
        // Delivers RESULT_OK with the URI as data to the picker request, as if the user had chosen
        // the picture.
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
    }

    @Test
    public void scannedQrCodeFillsImeiAndBindsTheWatch() throws Exception {
        AddDeviceActivity add = addDeviceScreen("13600000003");
        pickPicture(add, qrPicture(WATCH_1));
        pickRelation(null);
        assertEquals(DeviceInformationActivity.class.getName(), started(nextStarted()));
        // The decoded text was written into the scan page's IMEI field before binding.
        assertEquals(WATCH_1, ((EditText) page(add, ScanImieFragment.class).findViewById(R.id.IMEI_EditText)).getText().toString());
        assertEquals(1, prefs().getInt("DeviceCount", 0));
    }

    // A picture without a QR code
    @Test
    public void pictureWithoutQrCodeOnlyShowsTip() {
        AddDeviceActivity add = addDeviceScreen("13600000004");
        // A 60 by 60 all-white image, so decoding finds no code and only the tip toast appears.
        pickPicture(add, blankPicture());
        waitForToast(str(R.string.AddDevice_Scan_NoCode));
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    private static byte[] blankPicture() {
        Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    @Test
    public void securityCodeShownOnTheWatchConfirmsTheBinding() {
        AddDeviceActivity add = addDeviceScreen("13600000005");
        // WATCH_2 leads to the security-code screen instead of straight to the relations.
        enterImei(add, WATCH_2);
        Intent next = nextStarted();
        assertEquals(SecurityCodeActivity.class.getName(), started(next));
        SecurityCodeActivity code = open(next, SecurityCodeActivity.class);
        // The code to type is only known once the test server has recorded command "0110" for
        // WATCH_2; it is then read from server.securityCode.
        waitFor("command 0110 at the watch", () -> server.lastCommand(WATCH_2, "0110") != null);
        type(code, R.id.SecurityCode_EditText, server.securityCode(WATCH_2));
        click(code, R.id.Submit_Button);
        pickRelation("13600000005");  // this watch needs the guardian's phone
        assertEquals(DeviceInformationActivity.class.getName(), started(nextStarted()));
        assertEquals(1, prefs().getInt("DeviceCount", 0));
    }

    // An empty or wrong code binds nothing
    @Test
    public void emptyOrWrongSecurityCodeIsRefused() {
        AddDeviceActivity add = addDeviceScreen("13600000006");
        enterImei(add, WATCH_2);
        SecurityCodeActivity code = open(nextStarted(), SecurityCodeActivity.class);
        // An empty code is refused locally with SecurityCode_Tips, while "0000" goes to the server
        // and comes back as app_State_4000.
        click(code, R.id.Submit_Button);
        assertEquals(str(R.string.SecurityCode_Tips), toast());
        type(code, R.id.SecurityCode_EditText, "0000");
        click(code, R.id.Submit_Button);
        waitForToast(str(R.string.app_State_4000));
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
