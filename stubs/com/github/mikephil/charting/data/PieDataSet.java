// Stand-in for MPAndroidChart 2.1 (com.github.mikephil.charting), written for this app: the slices of a pie.
package com.github.mikephil.charting.data;

import java.util.List;

/** Slice spacing and selection shift are accepted but not kept: nothing is drawn. */
public class PieDataSet extends DataSet<Entry> {
    public PieDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }

    public void setSliceSpace(float degrees) {
    }

    public void setSelectionShift(float shift) {
    }
}
