/*
 * Keeps one self-rescheduling Runnable on the main-thread Handler. Each start resets it with the
 * current interval, and destruction removes it.
 */
package com.belnoria.xiaoxinhuan.util;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

/**
 * Periodic tick: while it runs it broadcasts "TimeIntervalService_Action" + package name every
 * "TimeInterval" ms (an int extra; a new start replaces the interval and restarts the count).
 */
public class TimeIntervalService extends Service {

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Used until a start supplies "TimeInterval". A later start without the extra keeps the last
     * value.
     */
    private int timeInterval = 10000;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent("TimeIntervalService_Action" + new ToolsClass().GetPackageName(TimeIntervalService.this));
            // Restricts delivery to receivers inside this app.
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
            // Reposts itself, so ticks continue until removed. The first broadcast comes one
            // interval after start, not at once.
            handler.postDelayed(this, timeInterval);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            timeInterval = intent.getIntExtra("TimeInterval", timeInterval);
        }
        // Removing first keeps repeated starts from stacking several tick chains.
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, timeInterval);
        // The service is not recreated after its process is killed, so ticks resume only on a new
        // start.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Ends the chain, so no broadcast is sent after the service is gone.
        handler.removeCallbacks(tick);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
