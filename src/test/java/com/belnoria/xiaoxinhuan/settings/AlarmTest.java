/*
 * Checks that alarm changes made in the app's alarm screens arrive at the watch as the command
 * string the test server records. Each test starts from a user with WATCH_1 and opens an alarm
 * screen. It edits through time, name or week pickers or a delete popup, then waits for the
 * send-success toast before reading server.lastCommand. Commands 2825 and 1807 carry the whole
 * alarm list, so an edit, an add or a delete resends every remaining alarm. 1011 serves the old
 * three-alarm screen.
 */
package com.belnoria.xiaoxinhuan.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.activity.AlarmWatchesActivity;
import com.belnoria.xiaoxinhuan.activity.AlarmWatchesListSettingActivity;
import com.belnoria.xiaoxinhuan.activity_new.AddAlarmActivity;
import com.belnoria.xiaoxinhuan.activity_new.AlarmWatchesListActivity;
import com.belnoria.xiaoxinhuan.activity_new.CommandListActivity;
import com.belnoria.xiaoxinhuan.activity_new.NameSelectActivity;
import com.belnoria.xiaoxinhuan.activity_new.WeekSelectActivity;

import org.junit.Test;

/** The watch's alarm clocks, in the list screen and in the old three-alarm screen. */
public class AlarmTest extends SettingsTestBase {

    @Test
    public void editedAlarmReachesTheWatch() {
        homeWithWatch("13500000401");
        // The value holds two alarms of four comma-separated fields each, which matches the two
        // rows asserted below.
        tapped("2825", "Alarm clock", "1,1,0730,1111100,2,0,1200,0000011");
        AlarmWatchesListActivity alarms = open(AlarmWatchesListActivity.class);
        ListView rows = rows(alarms, R.id.newpull_refresh_list);
        assertEquals(2, dataRows(rows));
        // Row 1 is the first alarm, the 07:30 one, as the time on the edit screen confirms.
        tapRow(rows, 1);
        Intent edit = nextStarted();
        assertEquals(AddAlarmActivity.class.getName(), edit.getComponent().getClassName());
        AddAlarmActivity add = open(edit, AddAlarmActivity.class);
        assertEquals("07:30", ((TextView) add.findViewById(R.id.alarm_time_tv)).getText().toString());
        pickTime(add, R.id.alarm_time_RelativeLayout, 8, 15);
        click(add, R.id.main_title_textview_right);
        // Delivers the edit screen's result to the list before the send is awaited.
        returnResult(alarms, edit, add);
        waitForToast(str(R.string.OrderSet_SendSuccess));
        // Only the first alarm's time field changes, 0730 to 0815. Its other fields and the whole
        // second alarm pass through, both to the watch and into the 2825CmdValue preference.
        assertEquals("1,1,0815,1111100,2,0,1200,0000011", server.lastCommand(WATCH_1, "2825"));
        assertEquals("1,1,0815,1111100,2,0,1200,0000011", prefs().getString("2825CmdValue", ""));
    }

    // The watch's alarm clocks open from its command list; "+" adds one that the watch receives
    @Test
    public void alarmAddedFromTheCommandListReachesTheWatch() {
        // Command 1807 holds the alarms as time and on-flag pairs: 07:30 on and 12:00 off.
        CommandListActivity list = commandList("13500000404");
        tapCommand(list, "1807");
        Intent next = nextStarted();
        assertEquals(AlarmWatchesListActivity.class.getName(), next.getComponent().getClassName());
        AlarmWatchesListActivity alarms = open(next, AlarmWatchesListActivity.class);
        ListView rows = rows(alarms, R.id.newpull_refresh_list);
        assertEquals(2, dataRows(rows));
        // The + image starts the add screen. The name and week choices each go through their own
        // selection screen.
        click(alarms, R.id.more_ImageView);
        Intent added = nextStarted();
        AddAlarmActivity add = open(added, AddAlarmActivity.class);
        pickTime(add, R.id.alarm_time_RelativeLayout, 8, 15);
        pick(add, R.id.alarm_name_RelativeLayout, NameSelectActivity.class, R.id.water);
        pick(add, R.id.alarm_week_RelativeLayout, WeekSelectActivity.class, R.id.week1);
        click(add, R.id.main_title_textview_right);
        returnResult(alarms, added, add);
        waitForToast(str(R.string.OrderSet_SendSuccess));
        // The new 08:15 alarm is appended, switched on, after the two existing pairs, and the list
        // grows to three rows.
        assertEquals("07:30,1,12:00,0,08:15,1", server.lastCommand(WATCH_1, "1807"));
        assertEquals(3, dataRows(rows));
        // tapping a row edits that alarm in the setting screen, which sends the list itself
        tapRow(rows, 2);
        // Row 2 is the second alarm, 12:00. Setting 09:35 and submitting sends the list with that
        // pair replaced and switched on, and the screen finishes once the send is done.
        AlarmWatchesListSettingActivity edit = open(nextStarted(), AlarmWatchesListSettingActivity.class);
        pickTime(edit, R.id.StarTime_RelativeLayout, 9, 35);
        click(edit, R.id.Submit_Button);
        waitFor("the edit sent", edit::isFinishing);
        assertEquals("07:30,1,09:35,1,08:15,1", server.lastCommand(WATCH_1, "1807"));
        // Reopening from the same intent shows the stored list. Adapter position 2 here is the
        // alarm that tapRow(rows, 2) edited.
        ListView reopened = rows(open(next, AlarmWatchesListActivity.class), R.id.newpull_refresh_list);
        assertEquals("09:35", ((TextView) reopened.getAdapter().getView(2, null, reopened).findViewById(R.id.AlarmWatchTime)).getText().toString());
    }

    // Deleting an alarm sends the list without it
    @Test
    public void deletedAlarmLeavesTheWatchsList() {
        homeWithWatch("13500000402");
        tapped("2825", "Alarm clock", "1,1,0730,1111100,2,0,1200,0000011");
        AlarmWatchesListActivity alarms = open(AlarmWatchesListActivity.class);
        ListView rows = rows(alarms, R.id.newpull_refresh_list);
        // Long-pressing row 1 and confirming the popup removes the first alarm. Only
        // 2,0,1200,0000011 is left in the command, and one row is left in the list.
        longPressRow(rows, 1);
        clickIn(popup(), R.id.Confirm_TextView);
        waitForToast(str(R.string.OrderSet_SendSuccess));
        assertEquals("2,0,1200,0000011", server.lastCommand(WATCH_1, "2825"));
        assertEquals(1, dataRows(rows));
    }

    @Test
    public void oldAlarmScreenSwitchesAnAlarmOn() {
        homeWithWatch("13500000403");
        // Three dash-separated entries. Checking the first switch changes only the middle field of
        // 07:30-0-1 from 0 to 1, and the rest is sent unchanged.
        tapped("1011", "Alarm clock", "07:30-0-1,12:00-1-2,18:00-0-3-0111110");
        AlarmWatchesActivity alarms = open(AlarmWatchesActivity.class);
        assertEquals("07:30", ((TextView) alarms.findViewById(R.id.AlarmWatch_time1)).getText().toString());
        CheckBox first = alarms.findViewById(R.id.AlarmWatch_CheckSwitchButton1);
        assertFalse(first.isChecked());
        first.performClick();
        waitForToast(str(R.string.OrderSet_SendSuccess));
        assertEquals("07:30-1-1,12:00-1-2,18:00-0-3-0111110", server.lastCommand(WATCH_1, "1011"));
    }
}
