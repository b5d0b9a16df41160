// Stand-in for MPAndroidChart 2.1 (com.github.mikephil.charting), written for this app: a y axis.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

/** Range and labels of a y axis; NaN minimum or maximum means "from the data". */
public class YAxis extends AxisBase {
    private boolean startAtZero = true;
    private float axisMinValue = Float.NaN;
    private float axisMaxValue = Float.NaN;
    private int labelCount = 6;
    private YAxisValueFormatter valueFormatter;

    public boolean isStartAtZeroEnabled() {
        return startAtZero;
    }

    public void setStartAtZero(boolean startAtZero) {
        this.startAtZero = startAtZero;
    }

    public float getAxisMinValue() {
        return axisMinValue;
    }

    public void setAxisMinValue(float min) {
        axisMinValue = min;
    }

    public float getAxisMaxValue() {
        return axisMaxValue;
    }

    public void setAxisMaxValue(float max) {
        axisMaxValue = max;
    }

    public int getLabelCount() {
        return labelCount;
    }

    /** force (exactly this many labels) is not drawn here, so it is not kept. */
    public void setLabelCount(int count, boolean force) {
        labelCount = count;
    }

    public YAxisValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setValueFormatter(YAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }
}
