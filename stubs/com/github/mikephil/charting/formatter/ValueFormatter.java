// Stand-in for MPAndroidChart 2.1 (com.github.mikephil.charting), written for this app: formats the values drawn beside entries.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;

public interface ValueFormatter {
    String getFormattedValue(float value, Entry entry, int dataSetIndex);
}
