package com.belnoria.xiaoxinhuan;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnoria.xiaoxinhuan.activity_new.login.LoginActivity;

import org.junit.Test;

/**
 * The start (README): the server replacement with its seed data on loopback, the app pointed at
 * it, and the launcher opened under Robolectric; prints what the screen shows. Not part of the
 * test run (surefire excludes it); run it with -Dtest=StartApp.
 */
public class StartApp extends AppTestBase {
    @Test
    public void start() {
        System.out.println("Server replacement at " + server.url());
        LoginActivity login = open(LoginActivity.class);
        System.out.println("Screen: " + login.getClass().getName());
        print(login.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        String name = view.getClass().getSimpleName();
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println(indent + name + " " + id + ": \"" + text.getText() + "\""
                    + (text.getHint() != null ? " (hint: " + text.getHint() + ")" : ""));
        } else if (!id.isEmpty()) {
            System.out.println(indent + name + " " + id);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }
}
