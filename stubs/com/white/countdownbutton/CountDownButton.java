// Stand-in for com.white.countdownbutton.CountDownButton, written for this app; its attrs come
// through the committed com.white.countdownbutton.R.
package com.white.countdownbutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.Button;

import java.util.Locale;

/**
 * A Button that, when clicked with count-down enabled, disables itself and shows countDownFormat
 * with the seconds left every countDownInterval ms for countDown ms, then shows cdFinishText (or
 * its own text) and is enabled again.
 */
public class CountDownButton extends Button {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long countDown;
    private final long interval;
    private final String format;
    private final CharSequence finishText;
    private CharSequence shownAtEnd;
    private boolean enableCountDown;
    private boolean counting;
    private long remaining;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (remaining <= 0) {
                counting = false;
                setText(shownAtEnd);
                setEnabled(true);
                return;
            }
            setText(String.format(Locale.CHINA, format, remaining / 1000));
            remaining -= interval;
            handler.postDelayed(this, interval);
        }
    };

    public CountDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CountDownButton);
        countDown = (long) a.getFloat(R.styleable.CountDownButton_countDown, 60000f);
        interval = (long) a.getFloat(R.styleable.CountDownButton_countDownInterval, 1000f);
        String f = a.getString(R.styleable.CountDownButton_countDownFormat);
        format = f != null ? f : "%d";
        finishText = a.getString(R.styleable.CountDownButton_cdFinishText);
        setEnableCountDown(a.getBoolean(R.styleable.CountDownButton_enableCountDown, true));
        a.recycle();
    }

    /** Counting also needs a duration longer than one interval. */
    public void setEnableCountDown(boolean enable) {
        enableCountDown = enable && countDown > interval;
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (enableCountDown && !counting) {
            counting = true;
            remaining = countDown;
            shownAtEnd = finishText != null ? finishText : getText();
            setEnabled(false);
            tick.run();
        }
        return handled;
    }

    /** Ignored while counting, so the caller cannot end the count early. */
    @Override
    public void setEnabled(boolean enabled) {
        if (counting && enabled) return;
        super.setEnabled(enabled);
    }
}
