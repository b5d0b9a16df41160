/*
 * Tests the daily health pager for a logged-in user with a bound watch, opened through
 * HealthTestBase's started helper. The first test waits for the step count, then switches to the
 * sleep page and the blood-pressure page by clicking their rows, checking texts and chart series.
 * The second test checks the toast shown for a watch with no data.
 */
package com.belnoria.xiaoxinhuan.health;

import static org.junit.Assert.assertEquals;

import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.activity.HealthActivity;
import com.github.mikephil.charting.charts.LineChart;

import org.junit.Test;

/** The old daily health pager, which nothing in the app starts. */
public class HealthPagerTest extends HealthTestBase {
    @Test
    public void pagerShowsTheDaysStepsSleepAndBloodPressure() {
        HealthActivity health = started("13500000471", WATCH_1, HealthActivity.class);
        // The step view may not exist until the page is built, so the null check comes before the
        // text is read.
        waitFor("today's steps", () -> health.findViewById(R.id.Steps_TextView) != null
                && text(health, R.id.Steps_TextView).equals("4740"));
        click(health, R.id.Sleeping_RelativeLayout);
        waitFor("the sleep page", () -> health.findViewById(R.id.deep_sleeping_time) != null);
        assertEquals("03:20'", text(health, R.id.deep_sleeping_time));
        assertEquals("04:40'", text(health, R.id.shallow_sleeping_time));
        assertEquals("12F", text(health, R.id.roll_count));
        assertEquals("1H", text(health, R.id.get_up_count));
        click(health, R.id.BloodPressure_RelativeLayout);
        waitFor("the blood-pressure page", () -> health.findViewById(R.id.BloodPress_Assessment) != null);
        // The expected text is the app's own format resource filled with 2, 0, 1, 1, so changing
        // the resource wording does not break this check.
        assertEquals(health.getString(R.string.BloodPress_Assessment, 2, 0, 1, 1), text(health, R.id.BloodPress_Assessment));
        LineChart chart = health.findViewById(R.id.BloodPress_LineChart);
        // Series 0 and 1 are each compared in full with the expected values, so the number of
        // points matters as well as their values.
        assertEquals(floats(118, 145), values(chart, 0));
        assertEquals(floats(78, 95), values(chart, 1));
    }

    // A watch without samples today
    @Test
    public void dayWithoutSamples() {
        started("13500000472", WATCH_OFFLINE, HealthActivity.class);
        // The toast is the only thing checked here.
        waitForToast(str(R.string.app_State_2001));
    }
}
