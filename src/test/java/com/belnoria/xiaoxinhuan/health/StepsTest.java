/*
 * Drives the step screen through its day, week and month views and its day arrows, the older
 * one-day screen through its date picker, and a watch that sent nothing. Expected bars are built
 * in place as lists of zeros with the known days' counts set. That way the checks hold on any
 * weekday and for any month length. Everything is read after a waitFor, since each switch of view
 * starts a server load.
 */
package com.belnoria.xiaoxinhuan.health;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.activity_new.StepActivity;
import com.github.mikephil.charting.charts.BarChart;

import org.junit.Test;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Steps by day, week and month, and the old one-day step screen. WATCH_1 walked 4100 steps yesterday, 4740 today. */
public class StepsTest extends HealthTestBase {
    private static String total(Activity steps) {
        return text(steps, R.id.step_count_tv);
    }

    /**
     * Copies into an ArrayList because nCopies alone gives a read-only list, and the tests set
     * slots in it.
     */
    private static List<Float> zeros(int n) {
        return new ArrayList<>(Collections.nCopies(n, 0f));
    }

    @Test
    public void stepsByDayWeekAndMonth() {
        StepActivity steps = fromDeviceTab("13500000401", WATCH_1, R.id.ll_step_LinearLayout, StepActivity.class);
        BarChart chart = steps.findViewById(R.id.chart);
        waitFor("today's total", () -> total(steps).equals("4740" + str(R.string.kq_device_step_unit)));
        assertEquals("3.32" + str(R.string.kq_device_distance_unit), text(steps, R.id.step_km_tv));
        assertEquals("189.6" + str(R.string.kq_device_cal_unit), text(steps, R.id.step_calories_tv));

        LocalDate today = LocalDate.now();
        List<Float> week = zeros(7);                   // Monday first
        // getValue runs from 1 for Monday to 7 for Sunday. A Wednesday therefore gives index 2 for
        // today and 1 for yesterday.
        int monday = today.getDayOfWeek().getValue() - 1;
        week.set(monday, 4740f);
        // On a Monday, yesterday falls in the previous week. Only today's bar is set then, and the
        // total below is 4740 instead of 4100 + 4740 = 8840.
        if (monday > 0) week.set(monday - 1, 4100f);
        click(steps, R.id.radiobtn_week);
        waitFor("the week's bars", () -> values(chart, 0).size() == 7);
        assertEquals(week, values(chart, 0));
        assertEquals((monday > 0 ? "8840" : "4740") + str(R.string.kq_device_step_unit), total(steps));

        // One slot more than the month has days, with slot 0 left at zero; a 30-day month gives 31
        // values.
        List<Float> month = zeros(today.lengthOfMonth() + 1);   // slot = day of month
        month.set(today.getDayOfMonth(), 4740f);
        // On the 1st, yesterday belongs to the previous month, so slot 0 keeps its zero.
        month.set(today.getDayOfMonth() - 1, today.getDayOfMonth() > 1 ? 4100f : 0f);
        click(steps, R.id.radiobtn_month);
        waitFor("the month's bars", () -> values(chart, 0).size() == month.size());
        assertEquals(month, values(chart, 0));

        click(steps, R.id.radiobtn_today);
        waitFor("the day's bars", () -> values(chart, 0).size() == 24);   // one load at a time: they share a DAL
        click(steps, R.id.Back_Image);
        // Back_Image steps one day back, to yesterday's 4100 steps.
        waitFor("yesterday's total", () -> total(steps).startsWith("4100"));
        assertEquals(day(-1), text(steps, R.id.Date_TextView));
        List<Float> hours = zeros(24);
        // The hourly bars 1200 + 800 + 2100 add up to yesterday's 4100.
        hours.set(8, 1200f);
        hours.set(12, 800f);
        hours.set(17, 2100f);
        assertEquals(hours, values(chart, 0));
    }

    @Test
    public void oldStepScreenShowsThePickedDaysCount() {
        com.belnoria.xiaoxinhuan.activity.StepActivity old =
                started("13500000402", WATCH_1, com.belnoria.xiaoxinhuan.activity.StepActivity.class);
        waitFor("today's count", () -> text(old, R.id.Steps_TextView).equals("4740"));
        pickDate(old, R.id.Date_Button, day(-1));
        waitFor("yesterday's count", () -> text(old, R.id.Steps_TextView).equals("4100"));
    }

    // A watch without steps today; no day after today
    @Test
    public void dayWithoutStepsAndNoDayAfterToday() {
        StepActivity steps = started("13500000403", WATCH_OFFLINE, StepActivity.class);
        BarChart chart = steps.findViewById(R.id.chart);
        waitFor("today's bars", () -> values(chart, 0).size() == 24);
        assertEquals(zeros(24), values(chart, 0));
        assertEquals("0" + str(R.string.kq_device_step_unit), total(steps));
        // Today is the last day, so the next arrow only toasts and the date stays on today.
        click(steps, R.id.Next_Image);
        assertEquals(str(R.string.app_max_today), toast());
        assertEquals(day(0), text(steps, R.id.Date_TextView));

        // For the same watch, the older screen ends in a state toast instead of a count.
        open(com.belnoria.xiaoxinhuan.activity.StepActivity.class);
        waitForToast(str(R.string.app_State_2001));
    }
}
