/*
 * Checks the alarm messages shown to a user whose account holds WATCH_1 (current, 3 seeded alarms)
 * and WATCH_OFFLINE (1 alarm). The alert tab lists alarms from every watch and pages them ten at a
 * time through onRefresh and onListLoad. The alarm row of the Function tab opens a list limited to
 * the current watch, and a failed refresh shows a network-error toast. The alarm-type screen keeps
 * each type's on/off switch on the server and opens the messages of one type, whose pull-up paging
 * must not repeat its last page.
 */
package com.belnoria.xiaoxinhuan.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.belnoria.xiaoxinhuan.Fragment.AlertMessageFragment;
import com.belnoria.xiaoxinhuan.Fragment.FunctionFragment;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.activity.ExceptionMessageListActivity;
import com.belnoria.xiaoxinhuan.activity.ExceptionTypeListActivity;
import com.belnoria.xiaoxinhuan.activity_new.ExcdeptionListWhitoutCodeActivity;
import com.belnoria.xiaoxinhuan.activity_new.MainActivity;
import com.belnoria.xiaoxinhuan.util.Constant;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mylhyl.crlayout.SwipeRefreshListView;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** Alarm messages of the user and of the watch, and the per-type alarm settings. */
public class AlarmMessagesTest extends MessagesTestBase {

    /** A user with WATCH_1 (the current watch, 3 alarms) and WATCH_OFFLINE (1 alarm) bound. */
    private MainActivity homeWithTwoWatches(String phone) {
        // The second watch is bound before the home screen opens, so the screen loads both.
        Intent home = userWithWatch(phone, WATCH_1);
        bind(WATCH_OFFLINE);
        return open(home, MainActivity.class);
    }

    /**
     * Alarm screens other than the alert tab share this pull-to-refresh list id.
     */
    private static ListView ptrList(android.app.Activity screen) {
        return ((PullToRefreshListView) screen.findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    // The alert tab lists the alarms of all the user's watches, newest first, and ends where they end.
    @Test
    public void alertTabListsTheUsersAlarms() {
        MainActivity main = homeWithTwoWatches("13500000201");
        click(main, R.id.tab_rb_alert);
        AlertMessageFragment alerts = fragment(main, AlertMessageFragment.class);
        SwipeRefreshListView view = alerts.getView().findViewById(R.id.pull_refresh_list);
        ListView list = view.getScrollView();
        // 4 rows: 3 from WATCH_1 and 1 from WATCH_OFFLINE.
        waitFor("the alarms", () -> rows(list) == 4);
        assertEquals("Xiaoxin", rowText(list, 0, R.id.DeviceName_TextView));
        assertEquals("Xiaoxin: Low battery", rowText(list, 0, R.id.Message_TextView));
        assertEquals("Doudou: Low battery", rowText(list, 3, R.id.Message_TextView));
        // Opening the tab records that the alarm list is the user-wide one.
        assertEquals("UserMessage", prefs().getString("ExcdeptionListWhitoutCodeFromMark", ""));
        // Lets pending loads finish, so the footer is checked in its settled state.
        settle();
        assertFalse(footerSays(list, str(R.string.no_more)));
        alerts.onListLoad();  // scrolled to the end: the next page is short, so the list says it has no more
        waitFor("the end of the alarms", () -> footerSays(list, str(R.string.no_more)));
        assertEquals(4, rows(list));
        for (int i = 0; i < 22; i++) server.alarm(WATCH_1, 2);
        // 26 alarms (4 + 22) in pages of 10 give 10, then 20, then 26 rows, and only the short
        // third page sets the no-more footer.
        alerts.onRefresh();  // pulled down at 26 alarms: page 1 again, and paging starts over
        waitFor("the first page", () -> rows(list) == 10 && !footerSays(list, str(R.string.no_more)));
        alerts.onListLoad();
        waitFor("the second page", () -> rows(list) == 20);
        alerts.onListLoad();
        waitFor("the last page", () -> rows(list) == 26 && footerSays(list, str(R.string.no_more)));
    }

    // A refresh that cannot reach the server says so.
    @Test
    public void alertRefreshWithoutNetworkShowsError() {
        MainActivity main = open(userWithWatch("13500000202", WATCH_1), MainActivity.class);
        AlertMessageFragment alerts = fragment(main, AlertMessageFragment.class);
        ListView list = ((SwipeRefreshListView) alerts.getView().findViewById(R.id.pull_refresh_list)).getScrollView();
        waitFor("the alarms", () -> rows(list) == 3);
        // Constant.ServerUrl is static, so every later request in this process goes to this
        // address, where no server answers.
        Constant.ServerUrl = "http://127.0.0.1:1/";
        alerts.onRefresh();
        waitForToast(str(R.string.app_NetworkError));
    }

    // Function tab → alarm lists only the current watch's alarms.
    @Test
    public void functionTabAlarmListsTheWatchsAlarms() {
        MainActivity main = homeWithTwoWatches("13500000203");
        click(main, R.id.tab_rb_function);
        fragment(main, FunctionFragment.class).getView().findViewById(R.id.ll_alert_LinearLayout).performClick();
        Intent next = nextStarted();
        assertEquals(ExcdeptionListWhitoutCodeActivity.class.getName(), next.getComponent().getClassName());
        ExcdeptionListWhitoutCodeActivity screen = open(next, ExcdeptionListWhitoutCodeActivity.class);
        ListView list = ptrList(screen);
        // Only WATCH_1's 3 alarms appear, not WATCH_OFFLINE's.
        waitFor("the alarms", () -> rows(list) == 3);
        assertEquals(str(R.string.Product_AlarmInformation), ((TextView) screen.findViewById(R.id.main_title_text)).getText().toString());
        for (int i = 0; i < 3; i++) assertEquals("Xiaoxin", rowText(list, i, R.id.DeviceName_TextView));
        assertEquals("Xiaoxin: SOS", rowText(list, 1, R.id.Message_TextView));
    }

    // Pulling up again at the last, short page shows its messages once
    @Test
    public void lastPageOfOneTypeShowsOnce() {
        homeWithWatch("13500000205", WATCH_1);
        // Low battery is alarm type 2, the same code stored as DataCode below.
        for (int i = 0; i < 11; i++) server.alarm(WATCH_1, 2);  // 12 low-battery alarms with the seeded one
        // The messages screen reads the type to list from this pref.
        prefs().edit().putString("DataCode", "2").commit();
        ExceptionMessageListActivity messages = open(ExceptionMessageListActivity.class);
        PullToRefreshListView view = messages.findViewById(R.id.pull_refresh_list);
        // 12 alarms in pages of 10: the first page shows 10 and the pull-up brings the last 2.
        waitFor("the first page", () -> rows(view.getRefreshableView()) == 10);
        pullUp(view);
        waitFor("the last page", () -> rows(view.getRefreshableView()) == 12);
        // A second pull-up at the last page must not add those 2 again; after settling the list
        // still has 12.
        pullUp(view);
        settle();
        assertEquals(12, rows(view.getRefreshableView()));
    }

    /** What the list does when the user pulls up at its end. */
    private static void pullUp(PullToRefreshListView view) {
        // The library would set the pull mode before firing the listener; both fields are private,
        // so they are reached by reflection.
        ReflectionHelpers.setField(view, "mCurrentMode", PullToRefreshBase.Mode.PULL_FROM_END);
        ReflectionHelpers.<PullToRefreshBase.OnRefreshListener<ListView>>getField(view, "mOnRefreshListener").onRefresh(view);
    }

    // Switching an alarm type off is kept by the server; a type opens its own messages.
    @Test
    public void alarmTypeSwitchAndMessagesOfOneType() {
        MainActivity main = homeWithTwoWatches("13500000204");
        ExceptionTypeListActivity types = open(ExceptionTypeListActivity.class);
        ListView list = ptrList(types);
        // 4 alarm types, with Low battery at adapter row 1.
        waitFor("the alarm types", () -> rows(list) == 4);
        assertEquals("Low battery", rowText(list, 1, R.id.MessageName_TextView));
        // The row view is built straight from the adapter, and its switch click takes the same
        // path as the visible one.
        CheckBox lowBattery = data(list).getView(1, null, list).findViewById(R.id.Switch_CheckBox);
        assertTrue(lowBattery.isChecked());
        lowBattery.performClick();
        // The toast joins the type's name with the Messages_Open text.
        waitForToast("Low battery" + str(R.string.Messages_Open));

        ListView again = ptrList(open(ExceptionTypeListActivity.class));
        waitFor("the alarm types again", () -> rows(again) == 4);
        // Low battery is off after reloading, so the server kept the change; row 0 stays on.
        assertFalse(((CheckBox) data(again).getView(1, null, again).findViewById(R.id.Switch_CheckBox)).isChecked());
        assertTrue(((CheckBox) data(again).getView(0, null, again).findViewById(R.id.Switch_CheckBox)).isChecked());

        // List position 2 opens adapter row 1 (Low battery), as shown by the title checked below.
        list.performItemClick(null, 2, 0);
        Intent next = nextStarted();
        assertEquals(ExceptionMessageListActivity.class.getName(), next.getComponent().getClassName());
        ExceptionMessageListActivity messages = open(next, ExceptionMessageListActivity.class);
        ListView alarms = ptrList(messages);
        // 2 low-battery alarms, one from each watch; this list is not limited to the current
        // watch.
        waitFor("the low-battery alarms", () -> rows(alarms) == 2);
        assertEquals("Low battery", ((TextView) messages.findViewById(R.id.main_title_textview_left)).getText().toString());
        assertEquals("Xiaoxin", rowText(alarms, 0, R.id.DeviceName_TextView));
        assertEquals("Doudou", rowText(alarms, 1, R.id.DeviceName_TextView));
    }
}
