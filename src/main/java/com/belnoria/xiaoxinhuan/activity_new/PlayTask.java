/*
 * Timer task whose every run sends an UPDATE_HANDLER_WHAT message to the given activity's handler,
 * which draws the next replay point.
 */
package com.belnoria.xiaoxinhuan.activity_new;

import android.os.Message;

import java.util.TimerTask;

class PlayTask extends TimerTask {
    final DevicesHistoryActivity activity;

    PlayTask(DevicesHistoryActivity activity) {
        this.activity = activity;
    }

    public void run() {
        Message message = new Message();
        message.what = DevicesHistoryActivity.UPDATE_HANDLER_WHAT;
        activity.handler.sendMessage(message);
    }
}
