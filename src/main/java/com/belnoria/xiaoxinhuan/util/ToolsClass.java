package com.belnoria.xiaoxinhuan.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.util.Base64;
import android.view.View;

import com.belnoria.xiaoxinhuan.R;

import java.io.File;
import java.io.FileInputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Shared helpers: locale and time-zone values sent to the server, date strings of the health and
 * history screens ("yyyy-MM-dd", times "yyyy-MM-dd HH:mm:ss"), voice file paths, screen starts.
 */
public class ToolsClass {

    private static final String DAY = "yyyy-MM-dd";
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    /** Locale tag of the phone, e.g. "zh-CN" or "en-US". */
    public static String GetLanguage() {
        Locale locale = Locale.getDefault();
        return locale.getCountry().equals("") ? locale.getLanguage() : locale.getLanguage() + "-" + locale.getCountry();
    }

    /** The phone's current UTC offset in hours, e.g. 8.0 or 5.5. */
    public double GetTimeZone() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000.0;
    }

    public String GetPackageName(Context context) {
        return context.getPackageName();
    }

    public static void startNewAcyivity(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    public static Dialog createLoadingDialog(Context context, String msg) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        return dialog;
    }

    /** Same dialog for callers holding an instance (the Kotlin screens cannot reach the static one). */
    public Dialog createLoadingDialog(Activity activity, String msg) {
        return createLoadingDialog((Context) activity, msg);
    }

    /** Today as "yyyy-MM-dd". */
    public static String getCurrentTime() {
        return new SimpleDateFormat(DAY).format(new Date());
    }

    /** Now in UTC as "yyyy-MM-dd HH:mm:ss". */
    public String getUTCTimeStr() {
        SimpleDateFormat format = new SimpleDateFormat(TIME);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    /** Local "yyyy-MM-dd HH:mm[:ss]" to UTC "yyyy-MM-dd HH:mm:ss"; unreadable text comes back as it is. */
    public String getStringToUTC(String local) {
        return convert(local, TimeZone.getDefault(), TimeZone.getTimeZone("UTC"));
    }

    /** UTC "yyyy-MM-dd HH:mm:ss" (or with "T") to local "yyyy-MM-dd HH:mm:ss"; unreadable text comes back as it is. */
    public String getStringToCal(String utc) {
        return convert(utc, TimeZone.getTimeZone("UTC"), TimeZone.getDefault());
    }

    private static String convert(String time, TimeZone from, TimeZone to) {
        String text = time == null ? "" : time.trim().replace("T", " ");
        for (String pattern : new String[]{TIME, "yyyy-MM-dd HH:mm"}) {
            try {
                SimpleDateFormat in = new SimpleDateFormat(pattern);
                in.setTimeZone(from);
                Date date = in.parse(text);
                SimpleDateFormat out = new SimpleDateFormat(TIME);
                out.setTimeZone(to);
                return out.format(date);
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return time;
    }

    /** True when the first "HH:mm" is not earlier than the second. */
    public boolean TimeCompare(String first, String second) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return !format.parse(first).before(format.parse(second));
    }

    /** True when the first "yyyy-MM-dd" date lies after the second. */
    public boolean DateCompare(String first, String second) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(DAY);
        return format.parse(first).after(format.parse(second));
    }

    public static String getSpecifiedDayBefore(String day) {
        return addDays(day, -1);
    }

    public static String getSpecifiedDayAfter(String day) {
        return addDays(day, 1);
    }

    private static String addDays(String day, int days) {
        Calendar calendar = toCalendar(day);
        calendar.add(Calendar.DATE, days);
        return new SimpleDateFormat(DAY).format(calendar.getTime());
    }

    /** Calendar at the given "yyyy-MM-dd" day, or at today when the text is not a date. */
    private static Calendar toCalendar(String day) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat(DAY).parse(day));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar;
    }

    /** "Today", "Yesterday" or the weekday name of a "yyyy-MM-dd" day. */
    public static String getTodayWeekStr(String day, Context context) {
        String today = getCurrentTime();
        if (today.equals(day)) {
            return context.getString(R.string.kq_chart_today);
        } else if (getSpecifiedDayBefore(today).equals(day)) {
            return context.getString(R.string.app_Yesterday).trim();
        }
        int[] names = {R.string.OrderSet_1006_Sunday, R.string.OrderSet_1006_Monday, R.string.OrderSet_1006_Tuesday,
                R.string.OrderSet_1006_Wednesday, R.string.OrderSet_1006_Thursday, R.string.OrderSet_1006_Friday,
                R.string.OrderSet_1006_Saturday};
        return context.getString(names[toCalendar(day).get(Calendar.DAY_OF_WEEK) - 1]);
    }

    /** Monday of the week holding the day. */
    public static Date getFirstDayOfWeek(String day) {
        Calendar calendar = toCalendar(day);
        calendar.add(Calendar.DATE, -((calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        return calendar.getTime();
    }

    /** Sunday of the week holding the day. */
    public static Date getLastDayOfWeek(String day) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getFirstDayOfWeek(day));
        calendar.add(Calendar.DATE, 6);
        return calendar.getTime();
    }

    public static Date getFirstDayOfMonth(String day) {
        Calendar calendar = toCalendar(day);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTime();
    }

    public static Date getLastDayOfMonth(String day) {
        Calendar calendar = toCalendar(day);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return calendar.getTime();
    }

    public static int getMonthDayCount(String day) {
        return toCalendar(day).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** "yyyy-MM" of the day. */
    public static String getMonthStr(String day) {
        return new SimpleDateFormat("yyyy-MM").format(toCalendar(day).getTime());
    }

    public static String getWeekTimeQuantumStr(String startDate, String endDate) {
        return startDate + " ~ " + endDate;
    }

    /** Seconds as hours and minutes, e.g. 27000 gives "7h30m". */
    public static String formatTime(long seconds) {
        return String.format(Locale.US, "%dh%02dm", seconds / 3600, seconds % 3600 / 60);
    }

    /** Now as "yyyyMMddHHmmss", used to name recordings. */
    public static String getStringToday() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }

    public static boolean isAllNumber(String text) {
        return text != null && text.matches("[0-9]+");
    }

    /** The whole number the text holds, or -1 when it holds none or one too large for an int. */
    public static int parseNumber(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Draws a view that is not on screen (a map marker layout) into a bitmap. */
    public static Bitmap getBitmapFromView(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getMeasuredWidth()), Math.max(1, view.getMeasuredHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Folder of all voice files; the callers create it. */
    public static String getVoiceFirstDirectoryPath() {
        return Environment.getExternalStorageDirectory().getPath() + "/XXHVoice";
    }

    /** Folder of one watch's voice files, under the first folder. */
    public static String getVoiceSecondDirectoryPath(String deviceId) {
        return getVoiceFirstDirectoryPath() + "/" + deviceId;
    }

    /** The .amr file of a voice, named by its IdentityID. */
    public String getVoiceFilePath(String deviceId, String identityId) {
        return getVoiceSecondDirectoryPath(deviceId) + "/" + identityId + ".amr";
    }

    /** The file's bytes as Base64 without line breaks, or "" when it cannot be read. */
    public String VoiceToBase64String(File file) {
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) break;
                read += n;
            }
            return Base64.encodeToString(bytes, 0, read, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
