/*
 * Runs a callback once, intervalMillis after start: start posts tickRunnable, which queues a
 * MSG_TICK message that handleMessage turns into callback.call(). Calling start again drops the
 * pending runnable and restarts the delay.
 */
package com.valnevik.utils;

import android.os.Handler;
import android.os.Message;

import com.base.utils.Callback;

public class DelayedTask extends Handler {

    private final int MSG_TICK = 16;
    private com.base.utils.Callback callback;
    private Runnable tickRunnable = () -> tick();
    private long intervalMillis;

    /**
     * The implicit Handler() constructor binds to the creating thread's Looper, and the callback
     * runs on that thread.
     */
    public DelayedTask(long interval,  com.base.utils.Callback callback) {
        this.callback = callback;
        this.intervalMillis = interval;
    }

    public void start() {
        this.stop();
        this.postDelayed(tickRunnable, intervalMillis);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (this.callback == null) {
            return;
        }
        switch (msg.what) {
            case MSG_TICK:
                this.callback.call();
                break;
            default:
                break;
        }
    }

    private void tick() {
        sendEmptyMessage(MSG_TICK);
    }

    public void stop() {
        // A MSG_TICK message that is already queued is still delivered.
        removeCallbacks(tickRunnable);
    }
}
