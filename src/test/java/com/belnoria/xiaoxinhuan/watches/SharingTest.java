/*
 * Tests sharing a watch between ADMIN, who binds WATCH_1 first, and GUEST, who asks to follow it.
 * switchTo lets one test act as each account in turn, and onOtherPhone is given a step to run for
 * the other account. Requests are made either through the app's screens or directly with the DAL
 * classes in guestAsks, requests and adminAgrees, which take UserID and Access_Token from the
 * prefs of whichever account is logged in. Outcomes are read from toasts, list rows and popups,
 * and from the screen GUEST's next login opens: MainActivity once GUEST follows the watch,
 * WaitActivity otherwise.
 */
package com.belnoria.xiaoxinhuan.watches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belnoria.xiaoxinhuan.AppTestBase;
import com.belnoria.xiaoxinhuan.Fragment.SystemMessageFragment;
import com.belnoria.xiaoxinhuan.Logic.AddDeviceAndUserGroupDAL;
import com.belnoria.xiaoxinhuan.Logic.ProcessDAL;
import com.belnoria.xiaoxinhuan.Logic.RequestListDAL;
import com.belnoria.xiaoxinhuan.Model.AddDeviceAndUserGroupModel;
import com.belnoria.xiaoxinhuan.Model.RequestListModel;
import com.belnoria.xiaoxinhuan.Model.RequestListRequestModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.activity.RequestListActivity;
import com.belnoria.xiaoxinhuan.activity.RoleActivity;
import com.belnoria.xiaoxinhuan.activity.ShareListActivity;
import com.belnoria.xiaoxinhuan.activity_new.AddDeviceActivity;
import com.belnoria.xiaoxinhuan.activity_new.DeviceInformationActivity;
import com.belnoria.xiaoxinhuan.activity_new.MainActivity;
import com.belnoria.xiaoxinhuan.activity_new.WaitActivity;
import com.belnoria.xiaoxinhuan.util.Constant;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mylhyl.crlayout.SwipeRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * A second account asks to follow a watch that has an admin, the
 * admin agrees, refuses or deletes the request, and the guardians of the watch.
 */
public class SharingTest extends AppTestBase {
    private static final String ADMIN = "13800000101", GUEST = "13800000102";

    /** ADMIN binds WATCH_1; GUEST registers and logs in, without a watch (the wait screen). */
    private Intent adminAndGuest() {
        // ADMIN is logged in during bind, so WATCH_1 gets ADMIN as its admin. GUEST logs in last,
        // so the prefs hold GUEST's ids, and the returned intent is GUEST's wait screen.
        register(ADMIN, "secret1");
        logIn(ADMIN, "secret1");
        bind(WATCH_1);
        register(GUEST, "secret1");
        return switchTo(GUEST);
    }

    /** Logs out (as the Me tab does) and logs in as the other account; returns the screen it opens. */
    private Intent switchTo(String phone) {
        // getNextStartedActivity removes each intent as it returns it, so the loop stops once the
        // queue is empty.
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // screens opened before do not count
        }
        // commit writes the cleared login before logIn reads the prefs.
        prefs().edit().putString("LoginPassword", "").putBoolean("LoginSuccess", false).commit();
        return logIn(phone, "secret1");
    }

    /**
     * The logged-in GUEST asks to follow WATCH_1 through Device/AddDeviceAndUserGroup, a route that serves only the
     * tests' set-up (the app binds through RoleActivity and Device/AddDeviceToUserGroup).
     */
    private void guestAsks() {
        AddDeviceAndUserGroupModel ask = new AddDeviceAndUserGroupModel();
        // Device ID 1 is WATCH_1, the same ID that AddDeviceTest finds in AddDeviceID after the
        // first binding.
        ask.DeviceId = 1;
        ask.UserId = prefs().getInt("UserID", -1);
        ask.Token = prefs().getString("Access_Token", "");
        ask.info = "Grandpa here";
        AddDeviceAndUserGroupDAL dal = new AddDeviceAndUserGroupDAL();
        dal.AddDeviceAndUserGroup(ask);
        // 1500 is the code whose string app_State_1500 the app toasts when a request is sent
        // through the relation screen.
        assertEquals(1500, dal.returnState());
    }

    /** The logged-in account's share requests, as the server lists them. */
    private static List<RequestListModel> requests() {
        RequestListRequestModel q = new RequestListRequestModel();
        q.UserId = prefs().getInt("UserID", -1);
        q.Token = prefs().getString("Access_Token", "");
        RequestListDAL dal = new RequestListDAL();
        dal.RequestList(q);
        return dal.returnRequestListReturnModel().Items;
    }

    /** The logged-in ADMIN agrees to the first request, as its request list would. */
    private static void adminAgrees() {
        // Takes only the first listed request. It sets TypeId to 1 and sends the request back with
        // this account's token, and a state of 0 means the server accepted the answer.
        RequestListModel request = requests().get(0);
        request.TypeId = 1;
        request.Token = prefs().getString("Access_Token", "");
        ProcessDAL dal = new ProcessDAL();
        dal.Process(request);
        assertEquals(0, dal.returnState());
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The popup now shown, its content view. */
    private static View popup() {
        return shadowOf(app()).getLatestPopupWindow().getContentView();
    }

    /** From the wait screen the login opened, the add-device screen with the IMEI typed in and Next pressed. */
    private static void addFromWaitScreen(Intent waitScreen, String imei) {
        // The wait screen's Jump_Button leads to the add-device screen, where the IMEI is then
        // entered.
        click(open(waitScreen, WaitActivity.class), R.id.Jump_Button);
        AddDeviceTest.enterImei(open(nextStarted(), AddDeviceActivity.class), imei);
    }

    @Test
    public void relationAndMessageGoWithTheBinding() {
        register(ADMIN, "secret1");
        addFromWaitScreen(logIn(ADMIN, "secret1"), WATCH_1);
        // The last grid cell opens the popup for a new relation name. After "Uncle" is confirmed,
        // the grid holds one more cell, and position cells - 1 now picks Uncle, as the check on
        // ADMIN's guardian row shows.
        GridView grid = AddDeviceTest.roles(open(nextStarted(), RoleActivity.class));
        int cells = grid.getAdapter().getCount();
        grid.performItemClick(null, cells - 1, cells - 1);
        ((EditText) popup().findViewById(R.id.Dialog_Relationship_EditText)).setText("Uncle");
        popup().findViewById(R.id.Confirm_TextView).performClick();
        waitFor("the new relation", () -> grid.getAdapter().getCount() == cells + 1);
        grid.performItemClick(null, cells - 1, cells - 1);
        assertEquals(DeviceInformationActivity.class.getName(), nextStarted().getComponent().getClassName());

        register(GUEST, "secret1");
        // GUEST picks the first relation and sends a message. The server answers with 1500, and
        // GUEST is sent to the wait screen.
        addFromWaitScreen(switchTo(GUEST), WATCH_1);
        AddDeviceTest.pickRelation("Grandpa here");
        waitForToast(str(R.string.app_State_1500));
        assertEquals(WaitActivity.class.getName(), nextStarted().getComponent().getClassName());

        ListView rows = adminRequestList();
        assertEquals("Grandpa here", text(rows.getChildAt(0), R.id.Info_TextView));
        rows.getChildAt(0).findViewById(R.id.Agree_TextView).performClick();
        waitForToast(str(R.string.Messages_Agreed));
        List<View> guardians = guardians(open(ShareListActivity.class), 2);
        // Guardian rows have no fixed order, so GUEST's row is found by phone. GUEST's relation is
        // "Dad", from the first grid cell, and ADMIN's is "Uncle".
        View guest = text(guardians.get(0), R.id.Phone_TextView).equals(GUEST) ? guardians.get(0) : guardians.get(1);
        assertEquals("Dad", text(guest, R.id.Name_TextView));
        assertEquals("Uncle", text(guest == guardians.get(0) ? guardians.get(1) : guardians.get(0), R.id.Name_TextView));
    }

    // A request to the watch's admin needs a message
    @Test
    public void requestWithoutMessageIsRefused() {
        addFromWaitScreen(adminAndGuest(), WATCH_1);
        // An empty message is refused on the device with the hint toast, and nothing is sent.
        AddDeviceTest.pickRelation("");
        assertEquals(str(R.string.Role_RequestInformationHint), toast());
    }

    @Test
    public void approvalPushLetsTheGuestIn() {
        WaitActivity noWatch = open(adminAndGuest(), WaitActivity.class);
        click(noWatch, R.id.Jump_Button);
        AddDeviceActivity add = open(nextStarted(), AddDeviceActivity.class);
        AddDeviceTest.enterImei(add, WATCH_1);
        AddDeviceTest.pickRelation("Grandpa here");
        waitForToast(str(R.string.app_State_1500));
        WaitActivity wait = open(nextStarted(), WaitActivity.class);
        // The wait screen names the requested IMEI in its tips.
        assertTrue(text(wait.getWindow().getDecorView(), R.id.WaitTips_TextView).contains(WATCH_1));
        // ADMIN's agreement reaches GUEST's open wait screen only through the server's push, which
        // rewrites the tips and relabels Jump_Button.
        onOtherPhone(ADMIN, SharingTest::adminAgrees);
        waitFor("the server's push", () -> text(wait.getWindow().getDecorView(), R.id.WaitTips_TextView)
                .equals("Your request to follow Xiaoxin was approved"));
        assertEquals(str(R.string.Wait_EnterMonitor), text(wait.getWindow().getDecorView(), R.id.Jump_Button));
        click(wait, R.id.Jump_Button);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** ADMIN's home on the alert tab's system-message page, the request list loaded. */
    private ListView adminRequestList() {
        // Logs in as ADMIN, switches to the alert tab and its system-message page, and finds that
        // page's view (the last SystemMessageFragment listed).
        MainActivity main = open(switchTo(ADMIN), MainActivity.class);
        ((RadioGroup) main.findViewById(R.id.content_rg)).check(R.id.tab_rb_alert);
        click(main, R.id.radiobtn_citylist_manerger);
        View page = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof SystemMessageFragment) page = f.getView();
        ListView rows = ((SwipeRefreshListView) page.findViewById(R.id.pull_refresh_list)).getScrollView();
        waitFor("the request row", () -> rows.getChildCount() == 1);
        long end = System.currentTimeMillis() + 500;  // the tab's second load lands too
        // With a clock condition, waitFor acts as a 500 ms pause, so the rows handed back are
        // those left after both loads.
        waitFor("the tab's loads", () -> System.currentTimeMillis() > end);
        return rows;
    }

    @Test
    public void adminAgreesInTheAlertTab() {
        adminAndGuest();
        guestAsks();
        ListView rows = adminRequestList();
        // The title is RequestList_Title formatted with the guest's phone and the watch's
        // nickname.
        assertEquals(app().getString(R.string.RequestList_Title, GUEST, "Xiaoxin"), text(rows.getChildAt(0), R.id.Name_TextView));
        assertEquals("Grandpa here", text(rows.getChildAt(0), R.id.Info_TextView));
        rows.getChildAt(0).findViewById(R.id.Agree_TextView).performClick();
        waitForToast(str(R.string.Messages_Agreed));
        // The answered row stays in the list and shows its status instead of the buttons.
        waitFor("the handled row", () -> rows.getChildCount() == 1
                && rows.getChildAt(0).findViewById(R.id.Status_TextView).getVisibility() == View.VISIBLE);
        assertEquals(str(R.string.Messages_Agreed), text(rows.getChildAt(0), R.id.Status_TextView));
        // Now that GUEST follows the watch, its login goes straight home.
        assertEquals(MainActivity.class.getName(), switchTo(GUEST).getComponent().getClassName());
    }

    // The server pushes a new request to the owner's phone, whose popup and request list
    // show it; a request refused in the list can't be agreed to in the popup
    @Test
    public void pushedRequestIsAnsweredOnceOnly() {
        adminAndGuest();
        switchTo(ADMIN);
        // ADMIN's list is open before GUEST asks, so both the row and the popup have to arrive by
        // push.
        RequestListActivity list = open(RequestListActivity.class);
        ListView rows = ((SwipeRefreshListView) list.findViewById(R.id.pull_refresh_list)).getScrollView();
        onOtherPhone(GUEST, this::guestAsks);
        waitFor("the pushed request", () -> rows.getChildCount() == 1);
        // The latest AlertDialog is the push popup showing the request.
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(GUEST + " asks to follow Xiaoxin: Grandpa here", text(popup.getWindow().getDecorView(), R.id.PushInfo_TextView));
        rows.getChildAt(0).findViewById(R.id.Refuse_TextView).performClick();
        waitForToast(str(R.string.Messages_Rejected));
        // After the refusal in the list, the popup's Cancel_TextView is answered with
        // Messages_Processed, because the request was already handled.
        popup.findViewById(R.id.Cancel_TextView).performClick();
        waitForToast(str(R.string.Messages_Processed));
        // The refused GUEST still has no watch and lands on the wait screen.
        assertEquals(WaitActivity.class.getName(), switchTo(GUEST).getComponent().getClassName());
    }

    /** Long-presses the only row and confirms Delete. */
    private static void deleteFirstRow(ListView rows) {
        // Calls the long-click listener directly for row 0. It then taps Delete, checks the
        // confirmation text and confirms.
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(0), 0, 0);
        popup().findViewById(R.id.Delete_TextView).performClick();
        assertEquals(str(R.string.Messages_DeleteTips), text(popup(), R.id.Tips_TextView));
        popup().findViewById(R.id.Confirm_TextView).performClick();
    }

    @Test
    public void longPressDeletesARequest() {
        adminAndGuest();
        guestAsks();
        ListView rows = adminRequestList();
        deleteFirstRow(rows);
        waitForToast(str(R.string.Messages_DeleteSuccess));
        // Both the adapter and the server's list are empty afterwards.
        assertEquals(0, rows.getAdapter().getCount());
        assertTrue(requests().isEmpty());
    }

    // A delete that does not reach the server keeps the row
    @Test
    public void failedDeleteKeepsTheRow() {
        adminAndGuest();
        guestAsks();
        ListView rows = adminRequestList();
        String server = Constant.ServerUrl;
        // Port 1 on the loopback address refuses the connection, so the delete fails with
        // app_NetworkError. The old URL is put back before requests() so that call reaches the
        // test server.
        Constant.ServerUrl = "http://127.0.0.1:1/";
        deleteFirstRow(rows);
        waitForToast(str(R.string.app_NetworkError));
        assertEquals(1, rows.getAdapter().getCount());
        Constant.ServerUrl = server;
        assertEquals(1, requests().size());
    }

    /** The rows of the guardian list, once it holds that many. */
    private static List<View> guardians(ShareListActivity screen, int count) {
        // getRefreshableView gives the inner ListView. Only children holding a Name_TextView count
        // as guardian rows, and the list is rebuilt on every try, so it reflects the latest
        // layout.
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        List<View> rows = new ArrayList<>();
        waitFor(count + " guardians", () -> {
            rows.clear();
            for (int i = 0; i < list.getChildCount(); i++)
                if (list.getChildAt(i).findViewById(R.id.Name_TextView) != null) rows.add(list.getChildAt(i));
            return rows.size() == count;
        });
        return rows;
    }

    @Test
    public void adminSeesGuardiansAndRemovesTheGuest() {
        adminAndGuest();
        guestAsks();
        // ADMIN's home is opened before the agreement, and the test waits until device 1 is
        // current before opening the guardians.
        MainActivity main = open(switchTo(ADMIN), MainActivity.class);
        adminAgrees();
        waitFor("the current watch", () -> prefs().getInt("DeviceID", -1) == 1);
        ((RadioGroup) main.findViewById(R.id.content_rg)).check(R.id.tab_rb_function);
        click(main, R.id.ll_guadian_LinearLayout);
        ShareListActivity screen = open(nextStarted(), ShareListActivity.class);
        List<View> rows = guardians(screen, 2);
        View guest = text(rows.get(0), R.id.Phone_TextView).equals(GUEST) ? rows.get(0) : rows.get(1);
        View admin = guest == rows.get(0) ? rows.get(1) : rows.get(0);
        // The admin's row is labelled as admin and has no delete button, while the guest's row
        // does.
        assertEquals(View.VISIBLE, admin.findViewById(R.id.Admin_TextView).getVisibility());
        assertEquals(View.GONE, admin.findViewById(R.id.Delete_TextView).getVisibility());
        guest.findViewById(R.id.Delete_TextView).performClick();
        popup().findViewById(R.id.Confirm_TextView).performClick();
        waitForToast(str(R.string.Messages_DeleteSuccess));
        // One guardian is left, and the removed GUEST is back to the wait screen.
        guardians(screen, 1);
        assertEquals(WaitActivity.class.getName(), switchTo(GUEST).getComponent().getClassName());
    }

    // A guest of the watch can't use the settings, remove guardians or edit the profile
    @Test
    public void guestIsLockedOutOfAdminFunctions() {
        adminAndGuest();
        guestAsks();
        switchTo(ADMIN);
        adminAgrees();
        MainActivity main = open(switchTo(GUEST), MainActivity.class);
        // IsShared set to true marks GUEST's current watch as followed rather than owned.
        waitFor("the shared watch", () -> prefs().getInt("DeviceID", -1) == 1 && prefs().getBoolean("IsShared", false));
        ((RadioGroup) main.findViewById(R.id.content_rg)).check(R.id.tab_rb_function);
        click(main, R.id.ll_setting_LinearLayout);
        // The settings are refused with the admin-only toast.
        assertEquals(str(R.string.HomeMainFragment_MasterFunction), toast());
        for (View row : guardians(open(ShareListActivity.class), 2))
            assertEquals(View.GONE, row.findViewById(R.id.Delete_TextView).getVisibility());
        // The ProductFunction mark opens the profile as it is reached from the Function tab; for a
        // guest, the height field is locked and the nickname stays editable.
        prefs().edit().putString("DeviceInformationFormMark", "ProductFunction").commit();
        DeviceInformationActivity profile = open(DeviceInformationActivity.class);
        assertFalse(profile.findViewById(R.id.Height_EditText).isEnabled());
        assertTrue(profile.findViewById(R.id.Nickname_EditText).isEnabled());
    }
}
