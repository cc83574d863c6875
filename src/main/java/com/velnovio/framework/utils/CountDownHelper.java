package com.velnovio.framework.utils;

import android.os.CountDownTimer;

import androidx.core.util.Consumer;

/**
 * A seconds countdown (the SMS code button): onTick gets the milliseconds left every second,
 * onFinish gets 0 at the end.
 */
public class CountDownHelper {

    private final Consumer<Integer> onFinish;
    private final Consumer<Long> onTick;
    private CountDownTimer timer;
    private boolean running;

    public CountDownHelper(Consumer<Integer> onFinish, Consumer<Long> onTick) {
        this.onFinish = onFinish;
        this.onTick = onTick;
    }

    /**
     * Starts over from the given number of seconds; a running countdown is dropped.
     */
    public void start(int seconds) {
        cancel();
        running = true;
        timer = new CountDownTimer(seconds * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                onTick.accept(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                running = false;
                onFinish.accept(0);
            }
        };
        timer.start();
    }

    public void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        running = false;
    }

    public boolean isRunning() {
        return running;
    }
}
