package com.belnoria.xiaoxinhuan.messages;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belnoria.xiaoxinhuan.AppTestBase;
import com.belnoria.xiaoxinhuan.activity_new.MainActivity;

import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** Reads the rows a list screen shows and finds fragments inside MainActivity's pagers. */
public abstract class MessagesTestBase extends AppTestBase {

    /** A user with the watch bound, on the home screen once it has made the watch the current one. */
    protected MainActivity homeWithWatch(String phone, String imei) {
        return home(phone, imei);
    }

    /** The list's own adapter, without the pull-to-refresh header or load-more footer. */
    protected static ListAdapter data(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    protected static int rows(ListView list) {
        return data(list) == null ? 0 : data(list).getCount();
    }

    /** The text a row shows in the view with the given id. */
    protected static String rowText(ListView list, int row, int id) {
        return ((TextView) data(list).getView(row, null, list).findViewById(id)).getText().toString();
    }

    /** Whether the list's load-more footer shows the text the screen gives its end. */
    protected static boolean footerSays(ListView list, String text) {
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        TextView footer = (TextView) ((ViewGroup) adapter.getView(adapter.getCount() - 1, null, list)).getChildAt(1);
        return footer.getVisibility() == View.VISIBLE && text.equals(footer.getText().toString());
    }

    /** The window shown last, a popup over the screen. */
    protected static View popup() {
        List<View> views = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        return views.get(views.size() - 1);
    }

    /** Lets the loads under way land (screens load their first page more than once). */
    protected static void settle() {
        long end = System.currentTimeMillis() + 1000;
        waitFor("the loads under way", () -> System.currentTimeMillis() > end);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        return find(activity.getSupportFragmentManager(), type);
    }

    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            T inner = find(f.getChildFragmentManager(), type);
            if (inner != null) return inner;
        }
        return null;
    }
}
