/*
 * Drives each single-command settings screen from the watch's command list. The screen() helper
 * taps a row by its command code, checks which activity the started intent names, and opens that
 * activity. Each test then fills the form, saves, and checks the value the fake server recorded
 * for WATCH_1 under that code. Tests also check the refusal toasts shown while input is
 * incomplete, and in some cases the value kept in prefs under the code plus "CmdValue". The last
 * test uses an offline watch to compare how two screens handle a value that cannot be delivered
 * yet.
 */
package com.belnoria.xiaoxinhuan.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.belnoria.xiaoxinhuan.Model.LanguageanModel;
import com.belnoria.xiaoxinhuan.Model.TimeZoneModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.activity.LanguageAndTimeZoneActivity;
import com.belnoria.xiaoxinhuan.activity.PositionRegularlyActivity;
import com.belnoria.xiaoxinhuan.activity.RewardSafflowerActivity;
import com.belnoria.xiaoxinhuan.activity.RingtoneActivity;
import com.belnoria.xiaoxinhuan.activity.SOS_Family_NumberActivity;
import com.belnoria.xiaoxinhuan.activity_new.CommandListActivity;
import com.belnoria.xiaoxinhuan.activity_new.TimerSwitchActivity;

import org.junit.Test;

/** The one-command screens the command list opens. */
public class CommandScreensTest extends SettingsTestBase {

    /** Taps the command in the list and opens the screen it starts. */
    private <T extends Activity> T screen(CommandListActivity list, String code, Class<T> screen) {
        // tapCommand finds the row whose CommandListModel carries this code, counting header rows,
        // clicks it with performItemClick and then idles the main looper.
        tapCommand(list, code);
        Intent next = nextStarted();
        // Comparing the intent's class name catches a row that starts some other screen; without
        // it, open() would build the expected activity whatever the list asked for.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return open(next, screen);
    }

    @Test
    public void sosAndFamilyNumbersReachTheWatch() {
        SOS_Family_NumberActivity sos = screen(commandList("13500000301"), "1501", SOS_Family_NumberActivity.class);
        type(sos, R.id.SOS_EditText, "13911112222");
        type(sos, R.id.Family1_EditText, "13822223333");
        type(sos, R.id.Family2_EditText, "13733334444");
        type(sos, R.id.Family3_EditText, "13644445555");
        click(sos, R.id.Save_Button);
        waitForToast(str(R.string.OrderSet_SendSuccess));
        // The sent value puts an empty field before each number, so the SOS number and the three
        // family numbers sit in every second of its eight comma-separated fields.
        assertEquals(",13911112222,,13822223333,,13733334444,,13644445555", server.lastCommand(WATCH_1, "1501"));
        // The prefs key is the code plus "CmdValue", the same key tapped() writes when a test
        // seeds a screen's current value.
        assertEquals(",13911112222,,13822223333,,13733334444,,13644445555", prefs().getString("1501CmdValue", ""));
    }

    @Test
    public void timedPowerOnAndOffReachesTheWatch() {
        TimerSwitchActivity timer = screen(commandList("13500000302"), "1205", TimerSwitchActivity.class);
        // One click from the untouched state turns the switch on, which is the leading "1" in the
        // value sent below.
        click(timer, R.id.CheckSwitchButton);
        pickTime(timer, R.id.StarTime_RelativeLayout, 7, 0);
        pickTime(timer, R.id.EndTime_RelativeLayout, 21, 30);
        click(timer, R.id.Submit_Button);
        waitForToast(str(R.string.OrderSet_SendSuccess));
        // Picked times are sent zero-padded as HH:mm after the switch state: 7, 0 becomes "07:00"
        // and 21, 30 becomes "21:30".
        assertEquals("1,07:00,21:30", server.lastCommand(WATCH_1, "1205"));
    }

    // The switch must be chosen, and switching on needs both times
    @Test
    public void timedSwitchRefusesMissingChoices() {
        TimerSwitchActivity timer = screen(commandList("13500000303"), "1205", TimerSwitchActivity.class);
        // Submitting before the switch is touched is refused with SwitchEmpty, so an untouched
        // switch counts as no choice rather than as off.
        click(timer, R.id.Submit_Button);
        assertEquals(str(R.string.OrderSet_1205_SwitchEmpty), toast());
        // The first click turns the switch on, and with no start or end time the TimeEmpty toast
        // refuses it.
        click(timer, R.id.CheckSwitchButton);
        click(timer, R.id.Submit_Button);
        assertEquals(str(R.string.OrderSet_1205_TimeEmpty), toast());
        // A second click turns it off, which needs no times: the value sent is "0" followed by two
        // empty time fields.
        click(timer, R.id.CheckSwitchButton);
        click(timer, R.id.Submit_Button);
        waitForToast(str(R.string.OrderSet_SendSuccess));
        assertEquals("0,,", server.lastCommand(WATCH_1, "1205"));
    }

    @Test
    public void locationIntervalReachesTheWatch() {
        PositionRegularlyActivity interval = screen(commandList("13500000304"), "1706", PositionRegularlyActivity.class);
        // With no radio button chosen, saving is refused with OrderSet_null.
        click(interval, R.id.Save_Button);
        assertEquals(str(R.string.OrderSet_null), toast());
        click(interval, R.id.RadioButton4);
        click(interval, R.id.Save_Button);
        waitForToast(str(R.string.OrderSet_SendSuccess));
        // RadioButton4 is sent as "10", so the value sent is not the button's number.
        assertEquals("10", server.lastCommand(WATCH_1, "1706"));
    }

    @Test
    public void ringtoneReachesTheWatch() {
        RingtoneActivity ringtone = screen(commandList("13500000305"), "1704", RingtoneActivity.class);
        click(ringtone, R.id.RadioButton3);
        click(ringtone, R.id.Save_Button);
        waitForToast(str(R.string.OrderSet_SendSuccess));
        // Here RadioButton3 is sent as "3".
        assertEquals("3", server.lastCommand(WATCH_1, "1704"));
    }

    @Test
    public void languageAndTimeZoneReachTheWatch() {
        LanguageAndTimeZoneActivity screen = screen(commandList("13500000306"), "0114", LanguageAndTimeZoneActivity.class);
        ListView choices = screen.findViewById(R.id.Data_ListView);
        // The language list fills asynchronously, so waitFor polls until the adapter holds three
        // entries; the loop then finds "en-US" by Value instead of relying on its position.
        waitFor("the languages", () -> choices.getAdapter().getCount() == 3);
        int english = -1;
        for (int i = 0; i < 3; i++) if ("en-US".equals(((LanguageanModel) choices.getAdapter().getItem(i)).Value)) english = i;
        choices.performItemClick(null, english, english);
        click(screen, R.id.Save_Button);
        assertEquals(str(R.string.OrderSet_null), toast());  // no time zone yet

        // Tapping the time zone label refills the same Data_ListView with TimeZoneModel items,
        // which is why choices is read again after this click.
        click(screen, R.id.TimeZone_TextView);
        int utc8 = -1;
        for (int i = 0; i < choices.getAdapter().getCount(); i++)
            if ("8".equals(((TimeZoneModel) choices.getAdapter().getItem(i)).OffsetTime)) utc8 = i;
        choices.performItemClick(null, utc8, utc8);
        // endsWith ignores whatever the screen shows before the chosen language and zone names.
        assertTrue(((TextView) screen.findViewById(R.id.Language_TextView)).getText().toString().endsWith("English"));
        assertTrue(((TextView) screen.findViewById(R.id.TimeZone_TextView)).getText().toString().endsWith("GMT+08:00"));
        click(screen, R.id.Save_Button);
        waitForToast(str(R.string.OrderSet_SendSuccess));
        // The value is the language's Value and the zone's offset joined by a comma.
        assertEquals("en-US,8", server.lastCommand(WATCH_1, "0114"));
    }

    @Test
    public void rewardFlowersReachTheWatch() {
        RewardSafflowerActivity reward = screen(commandList("13500000307"), "0125", RewardSafflowerActivity.class);
        click(reward, R.id.Save_Button);
        // Saving with no count is refused with RewardSafflower_Empty.
        assertEquals(str(R.string.RewardSafflower_Empty), toast());
        type(reward, R.id.Count_EditText, "3");
        click(reward, R.id.Save_Button);
        waitForToast(str(R.string.OrderSet_SendSuccess));
        assertEquals("3", server.lastCommand(WATCH_1, "0125"));
    }

    // An offline watch keeps the value for later; a screen that knows 1803 says so and
    // keeps the value, one that doesn't reports a failure
    @Test
    public void offlineWatchGetsTheValueWhenItComesOnline() {
        // The same list, opened for WATCH_OFFLINE, is reused for both screens below.
        CommandListActivity list = commandList("13500000308", WATCH_OFFLINE);
        RewardSafflowerActivity reward = screen(list, "0125", RewardSafflowerActivity.class);
        type(reward, R.id.Count_EditText, "5");
        click(reward, R.id.Save_Button);
        // The reward screen answers the offline watch with the app_State_1803 toast and still
        // stores "5" in prefs, while the server holds no delivered command yet.
        waitForToast(str(R.string.app_State_1803));
        assertEquals("5", prefs().getString("0125CmdValue", ""));
        assertNull(server.lastCommand(WATCH_OFFLINE, "0125"));

        SOS_Family_NumberActivity sos = screen(list, "1501", SOS_Family_NumberActivity.class);
        type(sos, R.id.SOS_EditText, "13911112222");
        click(sos, R.id.Save_Button);
        // The SOS screen on the same offline watch reports OrderSet_SendFailure and leaves
        // "1501CmdValue" empty, unlike the reward screen.
        waitForToast(str(R.string.OrderSet_SendFailure));
        assertEquals("", prefs().getString("1501CmdValue", ""));

        server.setOnline(WATCH_OFFLINE, true);
        // Once the fake server marks the watch online, the held reward value is delivered, so
        // lastCommand now returns "5".
        assertEquals("5", server.lastCommand(WATCH_OFFLINE, "0125"));
    }
}
