package com.belnoria.xiaoxinhuan.health;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.belnoria.xiaoxinhuan.AppTestBase;
import com.belnoria.xiaoxinhuan.activity_new.MainActivity;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.Entry;

import org.junit.After;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** What the health screens' tests share: reaching a screen from the Device tab, reading texts, charts and dates. */
abstract class HealthTestBase extends AppTestBase {
    /** Lets the loads that the home screen's other tabs started end before the server stops, not in the next test. */
    /** Logs in a user with the watch, taps the Device tab row and opens the screen it starts. */
    protected <T extends Activity> T fromDeviceTab(String phone, String imei, int row, Class<T> screen) {
        MainActivity main = home(phone, imei);
        click(main, row);
        Intent next = nextStarted();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return open(next, screen);
    }

    /** The home screen of a user with the watch, once it has stored the watch in the prefs. */
    protected MainActivity home(String phone, String imei) {
        return home(userWithWatch(phone, imei), imei);
    }

    /** Opens the home screen and waits until it has stored the watch in the prefs. */
    protected static MainActivity home(Intent intent, String imei) {
        MainActivity main = open(intent, MainActivity.class);
        waitFor("the watch in the prefs", () -> imei.equals(prefs().getString("IMEI", "")));
        return main;
    }

    /** Opens a screen as Android starts it, once the home screen of a user with the watch has stored it. */
    protected <T extends Activity> T started(String phone, String imei, Class<T> screen) {
        home(phone, imei);
        return open(new Intent(app(), screen), screen);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The y values of one data set of a chart, in x order; empty when no data was set. */
    protected static List<Float> values(Chart<?> chart, int set) {
        List<Float> values = new ArrayList<>();
        if (chart.getData() != null)
            for (Entry e : chart.getData().getDataSets().get(set).getYVals()) values.add(e.getVal());
        return values;
    }

    protected static List<Float> floats(double... values) {
        List<Float> list = new ArrayList<>();
        for (double v : values) list.add((float) v);
        return list;
    }

    /** The day that lies the given number of days from today, "yyyy-MM-dd". */
    protected static String day(int fromToday) {
        return LocalDate.now().plusDays(fromToday).toString();
    }

    /** Taps the view that opens the date picker and confirms the given day in it. */
    protected static void pickDate(Activity activity, int id, String day) {
        click(activity, id);
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate d = LocalDate.parse(day);
        picker.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
