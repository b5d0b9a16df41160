/*
 * Checks the sleep screen against the two nights that the class comment gives: totals, start and
 * end times, and the pie's two slices, first for last night and then for a picked date. It also
 * checks a day with no samples. Each test waits on the total text before reading the rest, because
 * the figures arrive from a load that ends after the screen opens.
 */
package com.belnoria.xiaoxinhuan.health;

import static org.junit.Assert.assertEquals;

import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.activity_new.SleepActivity;
import com.github.mikephil.charting.charts.PieChart;

import org.junit.Test;

import java.util.Collections;

/** WATCH_1 slept 22:30 to today (200 min deep, 280 light) and 21:50 to 06:30 yesterday (190, 300). */
public class SleepTest extends HealthTestBase {
    // Picking a date names its day
    @Test
    public void deepAndLightSleepOfThePickedNight() {
        SleepActivity sleep = fromDeviceTab("13500000451", WATCH_1, R.id.ll_sleep_LinearLayout, SleepActivity.class);
        PieChart pie = sleep.findViewById(R.id.chart);
        // 200 deep plus 280 light minutes makes 480, shown as 8h00m.
        waitFor("last night", () -> text(sleep, R.id.sleep_total).equals("8h00m"));
        assertEquals("22:30", text(sleep, R.id.startTime_tv));
        assertEquals("3h20m", text(sleep, R.id.sleep_depth));
        assertEquals("4h40m", text(sleep, R.id.sleep_mild));
        // Pie slices hold seconds: 200 × 60 = 12000 deep and 280 × 60 = 16800 light.
        assertEquals(floats(12000, 16800), values(pie, 0));

        pickDate(sleep, R.id.main_title_imageview_right, day(-1));
        assertEquals(str(R.string.app_Yesterday).trim(), text(sleep, R.id.Week_TextView));
        // The total is 190 + 300 = 490 minutes, 8h10m. That is the sum of deep and light, not the
        // 8h40m span from 21:50 to 06:30.
        waitFor("the night before", () -> text(sleep, R.id.sleep_total).equals("8h10m"));
        assertEquals("21:50", text(sleep, R.id.startTime_tv));
        assertEquals("06:30", text(sleep, R.id.endTime_tv));
        // 190 × 60 = 11400 and 300 × 60 = 18000.
        assertEquals(floats(11400, 18000), values(pie, 0));
    }

    // A day without any sample shows the no-data state, not last night's figures
    @Test
    public void dayWithoutSleepShowsNoData() {
        SleepActivity sleep = started("13500000452", WATCH_1, SleepActivity.class);
        // Waits for today's figures first, so the empty state that follows can only come from the
        // picked day.
        waitFor("last night", () -> text(sleep, R.id.sleep_total).equals("8h00m"));
        pickDate(sleep, R.id.main_title_imageview_right, day(-3));
        PieChart pie = sleep.findViewById(R.id.chart);
        waitFor("the empty pie", () -> text(sleep, R.id.sleep_total).isEmpty());
        // The no-data pie is a single slice of 100 labelled with the empty-data text, not two zero
        // slices.
        assertEquals(floats(100), values(pie, 0));
        assertEquals(Collections.singletonList(str(R.string.app_Data_Empty)), pie.getData().getXVals());
    }
}
