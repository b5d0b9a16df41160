/*
 * Timer task scheduled after a speed change. Each run sends the activity's handler an
 * UPDATE_HANDLER_WHAT message, which draws the next replay point.
 */
package com.belnoria.xiaoxinhuan.activity_new;

import android.os.Message;

import java.util.TimerTask;

class SpeedChangeTask extends TimerTask {
    final DevicesHistoryActivity activity;

    SpeedChangeTask(DevicesHistoryActivity activity) {
        this.activity = activity;
    }

    public void run() {
        Message message = new Message();
        message.what = DevicesHistoryActivity.UPDATE_HANDLER_WHAT;
        activity.handler.sendMessage(message);
    }
}
