/*
 * Opens each vital-sign screen from the Device tab and checks its maximum, minimum or average
 * texts and its chart values against today's readings from the class comment. Where the code shows
 * it, the test also moves to yesterday by arrow or picker. The last test opens every screen for a
 * watch without readings and checks each one's no-data state. That state differs by screen: the
 * heart and temperature charts get an empty data set, while blood pressure keeps no data and
 * toasts.
 */
package com.belnoria.xiaoxinhuan.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.activity_new.BloodOxygenActivity;
import com.belnoria.xiaoxinhuan.activity_new.BloodPressureActivity;
import com.belnoria.xiaoxinhuan.activity_new.HeartrateActivity;
import com.belnoria.xiaoxinhuan.activity_new.TemperatureActivity;
import com.github.mikephil.charting.charts.LineChart;

import org.junit.Test;

/**
 * The day charts of heart rate, blood pressure, blood oxygen and temperature.
 * WATCH_1 today: heart 72, 88, 69; pressure 118/78, 145/95; oxygen 98, 97; temperature 36.6, 37.1.
 */
public class VitalsTest extends HealthTestBase {
    @Test
    public void heartRateChartWithMaxMinAndAverage() {
        HeartrateActivity heart = fromDeviceTab("13500000411", WATCH_1, R.id.ll_heartrate_LinearLayout, HeartrateActivity.class);
        // Waits on the maximum because the later assertions read texts without waiting.
        waitFor("today's readings", () -> text(heart, R.id.heartrate_max_tv).equals("88"));
        assertEquals("69", text(heart, R.id.heartrate_min_tv));
        // (72 + 88 + 69) / 3 = 229 / 3 = 76.333…, shown with two decimals.
        assertEquals("76.33", text(heart, R.id.heartrate_ave_tv));
        assertEquals(floats(69, 88, 72), values(heart.findViewById(R.id.chart), 0));   // newest first
        click(heart, R.id.Back_Image);
        // Yesterday's maximum of 76 differs from today's 88, so it shows that the new day's load
        // has landed.
        waitFor("yesterday's reading", () -> text(heart, R.id.heartrate_max_tv).equals("76"));
        assertEquals(str(R.string.app_Yesterday).trim(), text(heart, R.id.Week_TextView));
    }

    // Picking a date names its day
    @Test
    public void bloodPressureLinesForThePickedDay() {
        BloodPressureActivity bp = fromDeviceTab("13500000421", WATCH_1, R.id.ll_bloodPressure_LinearLayout, BloodPressureActivity.class);
        LineChart chart = bp.findViewById(R.id.chart);
        waitFor("today's readings", () -> chart.getData() != null);
        // Data set 0 holds the systolic values and data set 1 the diastolic ones, in the order
        // 118/78 then 145/95.
        assertEquals(floats(118, 145), values(chart, 0));
        assertEquals(floats(78, 95), values(chart, 1));
        pickDate(bp, R.id.main_title_imageview_right, day(-1));
        // The date text and day name change on the pick itself. The chart follows only after the
        // load, hence the wait below.
        assertEquals(day(-1), text(bp, R.id.Date_TextView));
        assertEquals(str(R.string.app_Yesterday).trim(), text(bp, R.id.Week_TextView));
        waitFor("yesterday's reading", () -> values(chart, 0).equals(floats(122)));
        assertEquals(floats(80), values(chart, 1));
    }

    // A day without readings keeps no lines of the day shown before
    @Test
    public void bloodPressureDayWithoutReadingsClearsTheChart() {
        BloodPressureActivity bp = fromDeviceTab("13500000422", WATCH_1, R.id.ll_bloodPressure_LinearLayout, BloodPressureActivity.class);
        LineChart chart = bp.findViewById(R.id.chart);
        // Today's lines must be drawn first, so that the null below shows they were cleared rather
        // than never set.
        waitFor("today's readings", () -> chart.getData() != null);
        pickDate(bp, R.id.main_title_imageview_right, day(-2));
        waitForToast(str(R.string.app_NoData));
        assertEquals(null, chart.getData());
    }

    @Test
    public void bloodOxygenChartWithMaxAndMin() {
        BloodOxygenActivity ox = fromDeviceTab("13500000431", WATCH_1, R.id.llBloodOxygen, BloodOxygenActivity.class);
        // Oxygen texts carry one decimal and a percent sign.
        waitFor("today's readings", () -> text(ox, R.id.tvMax).equals("98.0%"));
        assertEquals("97.0%", text(ox, R.id.tvMin));
        assertEquals(floats(98, 97), values(ox.findViewById(R.id.lineChart), 0));
    }

    @Test
    public void temperatureChartWithMaxAndMin() {
        TemperatureActivity temp = fromDeviceTab("13500000441", WATCH_1, R.id.ll_temperature_LinearLayout, TemperatureActivity.class);
        waitFor("today's readings", () -> text(temp, R.id.temperature_max_tv).equals("37.1"));
        assertEquals("36.6", text(temp, R.id.temperature_min_tv));
        // Unlike the heart chart, the temperature values keep the order listed in the class
        // comment.
        assertEquals(floats(36.6, 37.1), values(temp.findViewById(R.id.chart), 0));
    }

    // A watch without readings
    @Test
    public void watchWithoutReadingsShowsNoData() {
        HeartrateActivity heart = started("13500000442", WATCH_OFFLINE, HeartrateActivity.class);
        LineChart heartChart = heart.findViewById(R.id.chart);
        // The heart screen sets chart data even for an empty day, so non-null data marks the end
        // of the load.
        waitFor("the empty day", () -> heartChart.getData() != null);
        assertTrue(values(heartChart, 0).isEmpty());
        assertEquals("0", text(heart, R.id.heartrate_max_tv));
        // The average of no readings shows as 0.0, while the maximum shows 0 with no decimal.
        assertEquals("0.0", text(heart, R.id.heartrate_ave_tv));

        // Blood pressure sets no chart data for an empty day, so the toast is the only sign that
        // its load has ended.
        LineChart bpChart = open(BloodPressureActivity.class).findViewById(R.id.chart);
        waitForToast(str(R.string.app_NoData));
        assertEquals(null, bpChart.getData());

        BloodOxygenActivity ox = open(BloodOxygenActivity.class);
        // The toast below is read once, not awaited, so this wait first lets the load reach the
        // chart. The view itself is checked for null because the lambda may run before the screen
        // has it.
        waitFor("the oxygen screen's toast", () -> ox.findViewById(R.id.lineChart) != null
                && ((LineChart) ox.findViewById(R.id.lineChart)).getData() != null);
        assertEquals(str(R.string.app_NoData), toast());
        assertEquals("0.0%", text(ox, R.id.tvMax));

        TemperatureActivity temp = open(TemperatureActivity.class);
        LineChart tempChart = temp.findViewById(R.id.chart);
        waitFor("the empty day", () -> tempChart.getData() != null);
        assertTrue(values(tempChart, 0).isEmpty());
        // Temperature shows 0.0 for an empty day, where the heart screen's maximum shows 0.
        assertEquals("0.0", text(temp, R.id.temperature_max_tv));
    }
}
