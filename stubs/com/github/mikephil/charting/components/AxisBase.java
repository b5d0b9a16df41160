// Stand-in for MPAndroidChart 2.1 (com.github.mikephil.charting), written for this app: what both axes have.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class AxisBase extends ComponentBase {
    private int axisLineColor = Color.GRAY;

    public void setDrawGridLines(boolean enabled) {
    }

    // Kotlin callers set this as a property, which needs the getter.
    public int getAxisLineColor() {
        return axisLineColor;
    }

    public void setAxisLineColor(int color) {
        axisLineColor = color;
    }
}
