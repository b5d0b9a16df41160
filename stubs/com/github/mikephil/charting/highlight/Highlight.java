// Stand-in for MPAndroidChart 2.1 (com.github.mikephil.charting), written for this app: a highlighted value (used here only as a type).
package com.github.mikephil.charting.highlight;

public class Highlight {
}
