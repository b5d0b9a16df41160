// Stand-in for MPAndroidChart 2.1 (com.github.mikephil.charting), written for this app: formats y-axis labels.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.YAxis;

public interface YAxisValueFormatter {
    String getFormattedValue(float value, YAxis yAxis);
}
