package com.belnoria.xiaoxinhuan.util;

import android.content.Context;

import com.belnoria.xiaoxinhuan.R;

/**
 * Turns an alarm's repeat days, the digits 1 (Monday) to 7 (Sunday) as WeekSelectActivity returns
 * them, e.g. "135", into text such as "Mon,Wed,Fri"; all seven days read "Every day".
 */
public class MonthPaurse {

    public String setWeekStr(Context context, String week) {
        int[] names = {R.string.OrderSet_1006_Monday, R.string.OrderSet_1006_Tuesday, R.string.OrderSet_1006_Wednesday,
                R.string.OrderSet_1006_Thursday, R.string.OrderSet_1006_Friday, R.string.OrderSet_1006_Saturday,
                R.string.OrderSet_1006_Sunday};
        StringBuilder text = new StringBuilder();
        int days = 0;
        for (int day = 1; day <= 7; day++) {
            if (week != null && week.contains(String.valueOf(day))) {
                text.append(text.length() == 0 ? "" : ",").append(context.getString(names[day - 1]));
                days++;
            }
        }
        return days == 7 ? context.getString(R.string.OrderSet_Alarm_watch_setting_EveryDay) : text.toString();
    }
}
