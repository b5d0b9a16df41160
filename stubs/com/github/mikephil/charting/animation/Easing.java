// Stand-in for MPAndroidChart 2.1 (com.github.mikephil.charting), written for this app: animation easing options.
package com.github.mikephil.charting.animation;

public class Easing {
    public enum EasingOption {
        EaseInOutQuad
    }
}
