/*
 * Builds and shows a picker dialog in its constructor, seeded from a date or date-time string. On
 * OK it formats the picked values and hands them, with the caller's mark, to one static listener
 * that the current screen registers beforehand.
 */
package com.belnoria.xiaoxinhuan.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date (and time) picker dialog, shown as soon as it is created. It starts at the given
 * "yyyy-MM-dd[ HH:mm]" text; on confirm the listener gets "yyyy-MM-dd" for mark "Date", otherwise
 * "yyyy-MM-dd HH:mm", together with the mark.
 */
public class DateTimePickDialogUtil {

    /**
     * Static, so every dialog reports to whichever listener was set last, even if the screen that
     * opened the dialog has since been replaced.
     */
    private static DateTimeSelectListener dateTimeSelectListener;

    public interface DateTimeSelectListener {
        void onDateTimeSelectListener(String DateTimeString, String mark);
    }

    /** One listener for all pickers: the screen on top sets it on resume. */
    public static void setonDateTimeSelectListener(DateTimeSelectListener listener) {
        dateTimeSelectListener = listener;
    }

    public DateTimePickDialogUtil(Activity activity, String initDateTime, final String mark) throws ParseException {
        // Uses equals on the literal, so a null mark simply means date and time.
        final boolean dateOnly = "Date".equals(mark);
        Calendar calendar = Calendar.getInstance();
        // The full pattern is tried first. Date-only text fails it and falls back to the day
        // pattern. If that also fails, the ParseException leaves the constructor before any dialog
        // exists.
        try {
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(initDateTime));
        } catch (ParseException e) {
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(initDateTime));
        }
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        final DatePicker datePicker = new DatePicker(activity);
        // Calendar.MONTH and DatePicker both count months from 0, so no shift is needed here. The
        // +1 happens only when formatting.
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        layout.addView(datePicker);
        // The time picker is always built and seeded, but it is laid out only when not in
        // date-only mode, so its values are read only then.
        final TimePicker timePicker = new TimePicker(activity);
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        if (!dateOnly) {
            layout.addView(timePicker);
        }
        new AlertDialog.Builder(activity)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Locale.US keeps the digits ASCII for the server. Month 0 from the picker
                        // becomes "01".
                        String text = String.format(Locale.US, "%04d-%02d-%02d", datePicker.getYear(),
                                datePicker.getMonth() + 1, datePicker.getDayOfMonth());
                        if (!dateOnly) {
                            text += String.format(Locale.US, " %02d:%02d", timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                        }
                        // With no listener registered, the choice is dropped without notice.
                        if (dateTimeSelectListener != null) {
                            dateTimeSelectListener.onDateTimeSelectListener(text, mark);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
