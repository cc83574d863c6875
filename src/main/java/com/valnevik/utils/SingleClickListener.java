/*
 * Click listener that passes a click to onSingleClick only when more than minClickInterval (1000
 * ms) has passed since the last accepted click.
 */
package com.valnevik.utils;

import android.view.View;

@Deprecated
public abstract class SingleClickListener implements View.OnClickListener {

    /**
     * Static, so one accepted click on any instance blocks every instance for the interval.
     */
    private static long lastClickTime = 0L;
    private long minClickInterval = 1000L;

    @Override
    public void onClick(View v) {
        long time = System.currentTimeMillis();
        // Strictly greater: of clicks at 0 and 1000 ms only the first runs, and a rejected click
        // does not restart the window.
        if (time - lastClickTime > minClickInterval) {
            onSingleClick(v);
            lastClickTime = time;
        }
    }

    protected abstract void onSingleClick(View v);
}
