// Stand-in for MPAndroidChart 2.1 (com.github.mikephil.charting), written for this app: a series of entries.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/** Nothing is drawn, so the label and styling are accepted without being kept. */
public abstract class DataSet<T extends Entry> {
    private final List<T> yVals;
    private List<Integer> colors = new ArrayList<>();

    public DataSet(List<T> yVals, String label) {
        this.yVals = yVals;
        colors.add(Color.rgb(140, 234, 255));
    }

    // The tests read the values the chart shows through this.
    public List<T> getYVals() {
        return yVals;
    }

    // Kotlin callers set this as a property, which needs the getter.
    public int getColor() {
        return colors.get(0);
    }

    public void setColor(int color) {
        colors = new ArrayList<>();
        colors.add(color);
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    public void setDrawValues(boolean enabled) {
    }

    public void setHighlightEnabled(boolean enabled) {
    }
}
