/*
 * Walks the event reminder flow from the command list's 1313 row. The list starts empty, and the
 * setting screen refuses a save without a time. A save with a time, a type from
 * NameSelectActivity, weekdays from WeekSelectActivity and a text then succeeds. The list is kept
 * as an ActivityController, so pausing and resuming it can make it show the saved reminder. After
 * that the row's fields and the Device tab's note are checked, and a long-press with confirm
 * deletes the reminder.
 */
package com.belnoria.xiaoxinhuan.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.belnoria.xiaoxinhuan.Model.EventReminderListModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.activity.EventReminderListActivity;
import com.belnoria.xiaoxinhuan.activity.EventReminderListSettingActivity;
import com.belnoria.xiaoxinhuan.activity_new.CommandListActivity;
import com.belnoria.xiaoxinhuan.activity_new.MainActivity;
import com.belnoria.xiaoxinhuan.activity_new.NameSelectActivity;
import com.belnoria.xiaoxinhuan.activity_new.WeekSelectActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The watch's event reminders ("notes"). */
public class EventReminderTest extends SettingsTestBase {

    // A reminder is added (time, type, weekdays, text) and the list and the Device tab show what the server keeps;
    // saving without a time is refused; a long-press deletes it
    @Test
    public void reminderIsAddedListedAndDeleted() {
        CommandListActivity commands = commandList("13500000601");
        tapCommand(commands, "1313");
        // Built through Robolectric rather than open() so the controller is kept for the pause and
        // resume below.
        ActivityController<EventReminderListActivity> controller =
                Robolectric.buildActivity(EventReminderListActivity.class, nextStarted()).setup();
        EventReminderListActivity list = controller.get();
        // The empty list is reported with the app_Data_Empty toast.
        waitForToast(str(R.string.app_Data_Empty));

        click(list, R.id.main_title_button_right);
        EventReminderListSettingActivity setting = open(nextStarted(), EventReminderListSettingActivity.class);
        click(setting, R.id.main_title_button_right);
        // Saving before any time is picked is refused with app_EnterEmpte.
        assertEquals(str(R.string.app_EnterEmpte), toast());
        pickTime(setting, R.id.StarTime_RelativeLayout, 17, 30);

        // pick opens the row's picker, clicks each listed choice, confirms with the title's right
        // text and returns the picker's result to the setting screen; the medicine choice comes
        // back as EType 0.
        pick(setting, R.id.Cycle_RelativeLayout, NameSelectActivity.class, R.id.medicine);
        // week1 and week3 come back as EWeek "1010000", a seven-character mask with its first and
        // third characters set.
        pick(setting, R.id.RepeatLaw_RelativeLayout, WeekSelectActivity.class, R.id.week1, R.id.week3);

        type(setting, R.id.TipsContent_EditText, "Piano");
        click(setting, R.id.main_title_button_right);
        waitForToast(str(R.string.OrderSet_SendSuccess));
        // A successful save finishes the setting screen.
        assertTrue(setting.isFinishing());

        // Pausing and resuming the kept list activity is what the test relies on to show the saved
        // reminder.
        controller.pause().resume();
        ListView rows = rows(list);
        waitFor("the reminder in the list", () -> dataRows(rows) == 1);
        // Position 1 is the first data row, because position 0 of the adapter is a header.
        EventReminderListModel saved = (EventReminderListModel) rows.getAdapter().getItem(1);
        assertEquals("17:30", saved.ETime);
        assertEquals(0, saved.EType);
        assertEquals("1010000", saved.EWeek);
        assertEquals("Piano", saved.EContent);
        TextView note = open(MainActivity.class).findViewById(R.id.tv_user_alert_info);  // back on the Device tab
        waitFor("the reminder on the Device tab", () -> (str(R.string.kq_device_note) + "Piano").equals(note.getText().toString()));

        // longPressRow calls the list's own long-click listener with the row's view; the confirm
        // click in the popup then removes the reminder.
        longPressRow(rows, 1);
        clickIn(popup(), R.id.Confirm_TextView);
        waitFor("the reminder deleted", () -> dataRows(rows) == 0);
        assertEquals(str(R.string.OrderSet_SendSuccess), toast());
    }
}
