package com.belnoria.xiaoxinhuan.settings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.belnoria.xiaoxinhuan.AppTestBase;
import com.belnoria.xiaoxinhuan.Model.CommandListModel;
import com.belnoria.xiaoxinhuan.R;
import com.belnoria.xiaoxinhuan.activity_new.CommandListActivity;
import com.belnoria.xiaoxinhuan.activity_new.MainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** What the command screens' tests share: the watch's command list, its rows, popups and pickers. */
public abstract class SettingsTestBase extends AppTestBase {

    /** A user with a watch (WATCH_1 unless named) opens the command list from the Function tab and waits for its rows. */
    protected CommandListActivity commandList(String phone) {
        return commandList(phone, WATCH_1);
    }

    protected CommandListActivity commandList(String phone, String imei) {
        return loaded(commandListStarted(phone, imei).get());
    }

    /** The command list opened as commandList does, as its controller, before its rows are waited for. */
    protected ActivityController<CommandListActivity> commandListStarted(String phone, String imei) {
        MainActivity main = home(phone, imei);
        click(main, R.id.tab_rb_function);
        click(main, R.id.ll_setting_LinearLayout);
        return started(nextStarted(), CommandListActivity.class);
    }

    /** Waits for the command list's rows and the watch's details that it loads beside them. */
    protected static CommandListActivity loaded(CommandListActivity list) {
        waitFor("the command list", () -> row(rows(list), "1706") > 0);
        long end = System.currentTimeMillis() + 500;  // the screen loads twice (create and resume)
        waitFor("the list's loads", () -> System.currentTimeMillis() > end);
        return list;
    }

    /** A user with WATCH_1 whose home screen has stored the watch's prefs (for screens nothing in the app opens). */
    protected void homeWithWatch(String phone) {
        home(phone, WATCH_1);
    }

    /** What the command list stores when the user taps a command's row. */
    protected static void tapped(String code, String name, String value) {
        prefs().edit().putString("CmdCode", code).putString("CommandName", name).putString(code + "CmdValue", value).commit();
    }

    protected static ListView rows(Activity activity) {
        return rows(activity, R.id.pull_refresh_list);
    }

    protected static ListView rows(Activity activity, int id) {
        return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
    }

    /** The list position (headers counted) of the command with that code, or -1. */
    protected static int row(ListView rows, String code) {
        Adapter adapter = rows.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++)
            if (adapter.getItem(i) instanceof CommandListModel && code.equals(((CommandListModel) adapter.getItem(i)).Code)) return i;
        return -1;
    }

    /** Taps the command's row as the user does. */
    protected static void tapCommand(Activity list, String code) {
        tapRow(rows(list), row(rows(list), code));
    }

    protected static void tapRow(ListView rows, int position) {
        rows.performItemClick(view(rows, position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void longPressRow(ListView rows, int position) {
        AdapterView.OnItemLongClickListener listener = rows.getOnItemLongClickListener();
        listener.onItemLongClick(rows, view(rows, position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View view(ListView rows, int position) {
        return rows.getAdapter().getView(position, null, rows);
    }

    /** The data rows a list shows (headers left out). */
    protected static int dataRows(ListView rows) {
        return rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
    }

    /** The window shown last (a popup over the screen), or null when only screens are open. */
    protected static View popup() {
        List<View> views = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        View top = views.isEmpty() ? null : views.get(views.size() - 1);
        return top == null || top.findViewById(R.id.Confirm_TextView) == null ? null : top;
    }

    protected static void typeIn(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    protected static void clickIn(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the view that opens a time picker and sets that time in it. */
    protected static void pickTime(FragmentActivity activity, int opener, int hour, int minute) {
        pickTime(activity, activity.findViewById(opener), hour, minute);
    }

    protected static void pickTime(FragmentActivity activity, View opener, int hour, int minute) {
        opener.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<android.support.v4.app.Fragment> shown = activity.getSupportFragmentManager().getFragments();
        TimePickerDialog dialog = (TimePickerDialog) ((DialogFragment) shown.get(shown.size() - 1)).getDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands the result of a screen started for a result back to the screen that started it. */
    /** Opens the picker that a row of the screen starts, taps the choices, confirms, and hands its result back. */
    protected static void pick(Activity screen, int row, Class<? extends Activity> picker, int... choices) {
        click(screen, row);
        Intent intent = nextStarted();
        Activity opened = open(intent, picker);
        for (int choice : choices) click(opened, choice);
        click(opened, R.id.main_title_textview_right);
        returnResult(screen, intent, opened);
    }

    protected static void returnResult(Activity caller, Intent intent, Activity started) {
        shadowOf(caller).receiveResult(intent, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
