// Stand-in for MPAndroidChart 2.1 (com.github.mikephil.charting), written for this app: a line series.
package com.github.mikephil.charting.data;

import java.util.List;

/** Line and circle styling is accepted but not kept: nothing is drawn. */
public class LineDataSet extends DataSet<Entry> {
    public LineDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }

    public void setDrawCircles(boolean enabled) {
    }

    public void setLineWidth(float width) {
    }

    public void setCircleSize(float size) {
    }

    public void setCircleColor(int color) {
    }

    public void setCircleColorHole(int color) {
    }

    public void setHighLightColor(int color) {
    }
}
