// Stand-in for MPAndroidChart 2.1 (com.github.mikephil.charting), written for this app: x labels and the data sets of one chart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

/** Nothing is drawn, so value formatting is accepted without being kept. */
public abstract class ChartData<T extends DataSet<? extends Entry>> {
    private final List<String> xVals;
    private final List<T> dataSets;

    public ChartData(List<String> xVals, List<T> dataSets) {
        this.xVals = xVals;
        this.dataSets = dataSets;
    }

    // The tests read the labels the chart shows through this.
    public List<String> getXVals() {
        return xVals;
    }

    // The tests read the values the chart shows through this.
    public List<T> getDataSets() {
        return dataSets;
    }

    public void setValueFormatter(ValueFormatter formatter) {
    }

    public void setValueTextSize(float size) {
    }

    public void setValueTextColor(int color) {
    }
}
