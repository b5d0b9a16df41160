// Stand-in for com.mylhyl.crlayout.internal.LoadConfig (crlayout), written for this app.
package com.mylhyl.crlayout.internal;

import android.graphics.Color;

/** Texts and colour of the load-more footer; the list's footer reads them each time it changes. */
public class LoadConfig {
    private String loadText = "Loading…";
    private int loadTextColor = Color.GRAY;
    private String loadCompletedText = "No more";

    public String getLoadText() {
        return loadText;
    }

    public void setLoadText(String text) {
        loadText = text;
    }

    public int getLoadTextColor() {
        return loadTextColor;
    }

    public void setLoadTextColor(int color) {
        loadTextColor = color;
    }

    public String getLoadCompletedText() {
        return loadCompletedText;
    }

    public void setLoadCompletedText(String text) {
        loadCompletedText = text;
    }
}
