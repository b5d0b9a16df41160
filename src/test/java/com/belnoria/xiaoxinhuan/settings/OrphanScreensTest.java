/*
 * Opens screens that no other screen starts, directly with open(Class). homeWithWatch runs first,
 * and where a screen needs it, tapped() writes the CmdCode, CommandName and current-value prefs
 * that the command list would leave. Each test reads what the screen shows from that seeded value
 * or from the server, changes one entry, and checks the value sent to WATCH_1. The class-period
 * and reminder tests show that an edit or deletion resends the whole list with one entry changed
 * or removed.
 */
package com.belnoria.xiaoxinhuan.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.belnoria.xiaoxinhuan.Model.TouchMakeFriendListModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.activity.RemindListActivity;
import com.belnoria.xiaoxinhuan.activity.ServiceProviderInformationActivity;
import com.belnoria.xiaoxinhuan.activity.StealthPeriodListActivity;
import com.belnoria.xiaoxinhuan.activity.StealthPeriodSettingActivity;
import com.belnoria.xiaoxinhuan.activity.TouchMakeFriendActivity;

import org.junit.Test;

/** Screens nothing in the app opens, started with the prefs their callers would leave. */
public class OrphanScreensTest extends SettingsTestBase {

    @Test
    public void editedClassPeriodReachesTheWatch() {
        homeWithWatch("13500000701");
        // The seeded value yields the two data rows asserted just below.
        tapped("1006", "Class periods", "1,0800,1130,1111100,1,1400,1630,1111100,1,,,,,,,,");
        StealthPeriodListActivity periods = open(StealthPeriodListActivity.class);
        assertEquals(2, dataRows(rows(periods)));
        // Row 1 is the first data row, after the header.
        tapRow(rows(periods), 1);
        Intent next = nextStarted();
        assertEquals(StealthPeriodSettingActivity.class.getName(), next.getComponent().getClassName());
        StealthPeriodSettingActivity setting = open(next, StealthPeriodSettingActivity.class);
        pickTime(setting, R.id.StarTime_RelativeLayout, 9, 0);
        click(setting, R.id.Submit_Button);
        waitForToast(str(R.string.OrderSet_SendSuccess));
        // Moving the start to 9:00 turns "0800" into "0900" in the first entry, so times go out as
        // HHmm without a colon, and the rest of the value is resent unchanged.
        assertEquals("1,0900,1130,1111100,1,1400,1630,1111100,1,,,,,,,,", server.lastCommand(WATCH_1, "1006"));
    }

    // A long-press removes the pressed friend (the list has a header row)
    @Test
    public void longPressRemovesThePressedFriend() {
        homeWithWatch("13500000702");
        TouchMakeFriendActivity friends = open(TouchMakeFriendActivity.class);
        ListView rows = rows(friends);
        // The friend list is not seeded in prefs; it fills asynchronously with WATCH_2 as its only
        // row.
        waitFor("the friends", () -> dataRows(rows) == 1);
        assertEquals(WATCH_2, ((TouchMakeFriendListModel) rows.getAdapter().getItem(1)).IMEI);
        longPressRow(rows, 1);
        clickIn(popup(), R.id.Confirm_TextView);
        waitFor("the friend removed", () -> dataRows(rows) == 0);
    }

    @Test
    public void serviceProviderShowsTheWatchsSeller() {
        homeWithWatch("13500000703");
        ServiceProviderInformationActivity info = open(ServiceProviderInformationActivity.class);
        // The three labels are checked against the seller details held for WATCH_1.
        assertEquals("Service desk", ((TextView) info.findViewById(R.id.ServiceName_TextView)).getText().toString());
        assertEquals("4000000000", ((TextView) info.findViewById(R.id.ServicePhone_TextView)).getText().toString());
        assertEquals("9:00-18:00", ((TextView) info.findViewById(R.id.ServiceInfo_TextView)).getText().toString());
    }

    // The reminder list shows the watch's reminders; a deletion and a switch reach the watch
    @Test
    public void reminderListShowsRemindersAndSendsChanges() {
        homeWithWatch("13500000704");
        // Each reminder takes six fields, so the twelve seeded fields make two rows.
        tapped("2606", "Reminders", "1,0800,1111100,1,1,Pill,1200,0000011,1,1,Water");
        RemindListActivity reminders = open(RemindListActivity.class);
        ListView rows = rows(reminders);
        assertEquals(2, dataRows(rows));
        // Position 2 is the second data row, since position 0 is the header.
        View second = rows.getAdapter().getView(2, null, rows);
        assertEquals("1200", ((TextView) second.findViewById(R.id.RemindTime_TextView)).getText().toString());
        assertEquals("Water", ((TextView) second.findViewById(R.id.RmindMark_TextView)).getText().toString());
        longPressRow(rows, 1);
        clickIn(popup(), R.id.Confirm_TextView);
        waitForToast(str(R.string.OrderSet_SendSuccess));
        // Deleting the first reminder sends only the remaining one.
        assertEquals("1,1200,0000011,1,1,Water", server.lastCommand(WATCH_1, "2606"));
        assertEquals(1, dataRows(rows));
        // Clicking the remaining row's checkbox changes its fourth field from 1 to 0; the waitFor
        // below sees that in prefs before the server value is checked.
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.Switch_CheckBox).performClick();
        waitFor("the switch sent and stored", () -> "1,1200,0000011,0,1,Water".equals(prefs().getString("2606CmdValue", "")));
        assertEquals("1,1200,0000011,0,1,Water", server.lastCommand(WATCH_1, "2606"));
        ListView reopened = rows(open(RemindListActivity.class));
        // The reopened list shows the switch off, read back from the value stored in prefs.
        assertFalse(((CheckBox) reopened.getAdapter().getView(1, null, reopened).findViewById(R.id.Switch_CheckBox)).isChecked());
    }
}
