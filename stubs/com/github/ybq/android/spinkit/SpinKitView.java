// Stand-in for com.github.ybq.android.spinkit.SpinKitView (Android-SpinKit), written for this app.
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** A plain indeterminate ProgressBar in place of SpinKit's animated spinners. */
public class SpinKitView extends ProgressBar {
    public SpinKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
