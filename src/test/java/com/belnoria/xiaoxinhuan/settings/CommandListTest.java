/*
 * Exercises the command list screen: finding commands, switches inside rows, the parameter popup,
 * and commands that go by text message instead of through the server. Server-bound commands are
 * checked with server.lastCommand after the success toast. SMS commands are checked through
 * Robolectric's SmsManager shadow, whose destination is the watch's SIM number. WATCH_OFFLINE is
 * both offline and without a SIM number, so the same fixture drives the deferred-send tests and
 * the missing-SIM tests.
 */
package com.belnoria.xiaoxinhuan.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.belnoria.xiaoxinhuan.Model.CommandListModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.activity_new.CommandListActivity;
import com.belnoria.xiaoxinhuan.activity_new.DeviceInformationActivity;
import com.belnoria.xiaoxinhuan.activity_new.MainActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;

/** The watch's native command list, its switches, the parameter dialog and SMS commands. */
public class CommandListTest extends SettingsTestBase {

    @Test
    public void settingsTabOpensTheWatchsCommandList() {
        MainActivity main = home("13500000101", WATCH_1);
        // The list is reached from the function tab of the home screen, and the started intent is
        // checked before it is opened.
        click(main, R.id.tab_rb_function);
        click(main, R.id.ll_setting_LinearLayout);
        Intent next = nextStarted();
        assertEquals(CommandListActivity.class.getName(), next.getComponent().getClassName());
        CommandListActivity list = open(next, CommandListActivity.class);
        ListView rows = rows(list);
        // row gives a list position, so waiting for > 0 holds off until the loaded rows include
        // 1706. The -1 asserted below means a code is absent.
        waitFor("the command list", () -> row(rows, "1706") > 0);
        assertEquals("Upload interval", ((CommandListModel) rows.getAdapter().getItem(row(rows, "1706"))).Name);
        assertEquals(-1, row(rows, "2825"));  // hidden code
    }

    @Test
    public void switchInTheListReachesTheWatch() {
        CommandListActivity list = commandList("13500000102");
        ListView rows = rows(list);
        // 1502 shows a visible, unchecked switch in its row. One click sends "1", and the row's
        // CommandListModel takes the new CmdValue.
        View row = rows.getAdapter().getView(row(rows, "1502"), null, rows);
        CheckBox box = row.findViewById(R.id.Switch_CheckBox);
        assertEquals(View.VISIBLE, box.getVisibility());
        assertFalse(box.isChecked());
        box.performClick();
        waitForToast(str(R.string.OrderSet_SendSuccess));
        assertEquals("1", server.lastCommand(WATCH_1, "1502"));
        assertEquals("1", ((CommandListModel) rows.getAdapter().getItem(row(rows, "1502"))).CmdValue);
    }

    @Test
    public void commandWithParametersReachesTheWatch() {
        CommandListActivity list = commandList("13500000103");
        // 0001 opens the single-field popup. The typed number reaches the server unchanged, and
        // the popup detaches after success.
        tapCommand(list, "0001");
        View dialog = popup();
        typeIn(dialog, R.id.Dialog_Request_EditText, "13911112222");
        clickIn(dialog, R.id.Confirm_TextView);
        waitForToast(str(R.string.OrderSet_SendSuccess));
        assertEquals("13911112222", server.lastCommand(WATCH_1, "0001"));
        assertFalse(dialog.isAttachedToWindow());
    }

    // An empty value is refused; 1090 goes by IMEI through Open/SendCommand
    @Test
    public void parameterDialogRefusesEmptyValueAndSends1090ByImei() {
        CommandListActivity list = commandList("13500000104");
        tapCommand(list, "0001");
        typeIn(popup(), R.id.Dialog_Request_EditText, "");
        clickIn(popup(), R.id.Confirm_TextView);
        // An empty field gives the OrderSet_null toast and sends nothing. Cancel then closes the
        // popup before the next command.
        assertEquals(str(R.string.OrderSet_null), toast());
        assertNull(server.lastCommand(WATCH_1, "0001"));
        clickIn(popup(), R.id.Cancel_TextView);

        tapCommand(list, "1090");
        typeIn(popup(), R.id.Dialog_Request_EditText, "1,36.5");
        clickIn(popup(), R.id.Confirm_TextView);
        waitForToast(str(R.string.OrderSet_SendSuccess));
        assertEquals("1,36.5", server.lastCommand(WATCH_1, "1090"));
    }

    // An offline watch keeps a setting for later (1803) but refuses a live command (State 7)
    @Test
    public void offlineWatchGetsSettingsLaterAndRefusesLiveCommands() {
        CommandListActivity list = commandList("13500000107", WATCH_OFFLINE);
        // Both commands go through the same popup, and only the answer differs: 1803 for the kept
        // 0001, and an offline toast for 0009.
        tapCommand(list, "0001");
        typeIn(popup(), R.id.Dialog_Request_EditText, "13933334444");
        clickIn(popup(), R.id.Confirm_TextView);
        waitForToast(str(R.string.app_State_1803));
        assertNull(server.lastCommand(WATCH_OFFLINE, "0001"));
        tapCommand(list, "0009");
        typeIn(popup(), R.id.Dialog_Request_EditText, "1");
        clickIn(popup(), R.id.Confirm_TextView);
        waitForToast(str(R.string.kq_command_deviceoffline_tips));
        // Bringing the watch online delivers the kept 0001 value, while the refused 0009 never
        // arrives.
        server.setOnline(WATCH_OFFLINE, true);
        assertEquals("13933334444", server.lastCommand(WATCH_OFFLINE, "0001"));
        assertNull(server.lastCommand(WATCH_OFFLINE, "0009"));
    }

    @Test
    public void familyNumbersGoBySmsToTheWatchsSim() {
        CommandListActivity list = commandList("13500000105");
        tapCommand(list, "8012");
        View dialog = popup();
        // 8012 shows the family-number layout instead of the single request field.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.OrderSet_0002_LinearLayout).getVisibility());
        typeIn(dialog, R.id.QinQingone, "13911112222");
        typeIn(dialog, R.id.QinQingTwo, "13833334444");
        clickIn(dialog, R.id.Confirm_TextView);
        // Nothing goes to the server. The two numbers are joined after FN with commas, a # is
        // added at the end, and the text goes to 13800000011, the watch's SIM number.
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("13800000011", sms.getDestinationAddress());
        assertEquals("FN,13911112222,13833334444#", sms.getText());

        // the radio reports the message sent
        app().sendOrderedBroadcast(new Intent("SENT_SMS_ACTION"), null, null, null, Activity.RESULT_OK, null, null);
        // After the sent report, the success toast shows and the popup closes. Reopening 8012
        // shows the number typed earlier in the second field.
        waitForToast(str(R.string.SendSuccess));
        assertFalse(dialog.isAttachedToWindow());
        tapCommand(list, "8012");
        assertEquals("13833334444", ((TextView) popup().findViewById(R.id.QinQingTwo)).getText().toString());
    }

    // 8001–8008 are texted to the SIM number of the watch's details
    @Test
    public void simCommandIsTextedToTheWatchsSim() {
        CommandListActivity list = commandList("13500000109");
        tapCommand(list, "8003");
        typeIn(popup(), R.id.Dialog_Request_EditText, "13911112222");
        clickIn(popup(), R.id.Confirm_TextView);
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("13800000011", sms.getDestinationAddress());
        // 8003 wraps the typed number as CENTER,number#.
        assertEquals("CENTER,13911112222#", sms.getText());
    }

    // The 20-number, two-period and interval dialogs refuse a missing choice and text what is chosen
    @Test
    public void smsDialogsForNumbersPeriodsAndInterval() {
        CommandListActivity list = commandList("13500000106");
        tapCommand(list, "8013");
        typeIn(popup(), R.id.OrderSet_8013_Number1, "111");
        typeIn(popup(), R.id.OrderSet_8013_Number20, "222");
        clickIn(popup(), R.id.Confirm_TextView);
        // Only numbers 1 and 20 are filled. The blanks between stay as empty comma fields, so 222
        // keeps the last position.
        assertEquals("WL,111,,,,,,,,,,,,,,,,,,,222#", lastSms());

        tapCommand(list, "8014");
        View periods = popup();
        clickIn(periods, R.id.Confirm_TextView);
        // Confirming before any time is picked gives the period tip toast.
        assertEquals(str(R.string.OrderSet_8014_PeriodTips), toast());
        pickTime(list, periods.findViewById(R.id.Period1StarTime_TextView), 8, 0);
        pickTime(list, periods.findViewById(R.id.Period1EndTime_TextView), 11, 30);
        pickTime(list, periods.findViewById(R.id.Period2StarTime_TextView), 14, 0);
        pickTime(list, periods.findViewById(R.id.Period2EndTime_TextView), 16, 30);
        clickIn(periods, R.id.Confirm_TextView);
        // Each period is sent as start-end in HH:mm, so the picked 8 and 0 become 08:00, and the
        // two periods are joined by a comma.
        assertEquals("CP,08:00-11:30,14:00-16:30#", lastSms());

        tapCommand(list, "8015");
        View interval = popup();
        clickIn(interval, R.id.Confirm_TextView);
        // With no radio button chosen the interval popup answers OrderSet_null; after the second
        // button is chosen, the text UP,5# is sent.
        assertEquals(str(R.string.OrderSet_null), toast());
        clickIn(interval, R.id.OrderSet_1314_RadioButton2);
        clickIn(interval, R.id.Confirm_TextView);
        assertEquals("UP,5#", lastSms());
    }

    // A watch without a SIM number can't be texted; the popup leads to its details
    @Test
    public void watchWithoutSimNumberLeadsToItsDetails() {
        // With no SIM number, confirming 8012 texts nothing and opens a second popup with the
        // SIM_Null title. Its confirm starts DeviceInformationActivity.
        CommandListActivity list = commandList("13500000108", WATCH_OFFLINE);
        tapCommand(list, "8012");
        clickIn(popup(), R.id.Confirm_TextView);
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
        assertEquals(str(R.string.HomeMainFragment_SIM_Null),
                ((TextView) popup().findViewById(R.id.DialogTitle_TextView)).getText().toString());
        clickIn(popup(), R.id.Confirm_TextView);
        assertEquals(DeviceInformationActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    // 8003's prompt on a watch without a SIM opens that watch's profile; back on the same list, the SIM saved there is texted
    @Test
    public void simSavedFromThePromptIsTexted() {
        // The controller is kept so that this same list instance can be paused and resumed after
        // the profile is edited.
        ActivityController<CommandListActivity> opened = commandListStarted("13500000110", WATCH_OFFLINE);
        CommandListActivity list = loaded(opened.get());
        tapCommand(list, "8003");
        // For 8003 the missing-SIM prompt is an AlertDialog, so its positive button is pressed
        // through ShadowAlertDialog rather than through popup().
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        DeviceInformationActivity profile = open(nextStarted(), DeviceInformationActivity.class);
        // Waits until the profile shows the watch's stored nickname before typing, so the form has
        // loaded.
        waitFor("the watch's profile", () -> ((TextView) profile.findViewById(R.id.Nickname_EditText)).getText().toString().equals("Doudou"));
        type(profile, R.id.SIM_EditText, "13800000033");
        click(profile, R.id.Complete_Button);
        waitForToast(str(R.string.BabyInformation_SaveSuccess));
        // Pause then resume on the same controller. The text going to 13800000033 shows that the
        // list picks up the saved SIM on resume.
        opened.pause().resume();  // Back
        tapCommand(loaded(list), "8003");
        typeIn(popup(), R.id.Dialog_Request_EditText, "13911112222");
        clickIn(popup(), R.id.Confirm_TextView);
        assertEquals("13800000033", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
    }

    private static String lastSms() {
        // Text of the last message the shadow SmsManager recorded. Each SMS test reads it right
        // after confirming a popup.
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText();
    }
}
