// Stand-in for MPAndroidChart 2.1 (com.github.mikephil.charting), written for this app: a y axis.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

/** NaN minimum means "from the data". */
public class YAxis extends AxisBase {
    private float axisMinValue = Float.NaN;
    private YAxisValueFormatter valueFormatter;

    public void setStartAtZero(boolean startAtZero) {
    }

    // Kotlin callers set this as a property, which needs the getter.
    public float getAxisMinValue() {
        return axisMinValue;
    }

    public void setAxisMinValue(float min) {
        axisMinValue = min;
    }

    public void setAxisMaxValue(float max) {
    }

    public void setLabelCount(int count, boolean force) {
    }

    // Kotlin callers set this as a property, which needs the getter.
    public YAxisValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setValueFormatter(YAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }
}
