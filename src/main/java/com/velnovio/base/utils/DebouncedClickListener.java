/*
 * Forwards a click to onDebouncedClick only when more than 500 ms have passed since the last
 * accepted click of any instance, because lastClickTime is static.
 */
package com.velnovio.base.utils;

import android.view.View;
import android.widget.CompoundButton;

public abstract class DebouncedClickListener implements View.OnClickListener {
    private long clickInterval = 500;
    private static long  lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // A rejected click on a CompoundButton flips its checked state back, undoing the toggle
        // the button made before onClick ran.
        if ((currentTime - lastClickTime) > clickInterval) {
            lastClickTime = currentTime;
            onDebouncedClick(v);
        }else {
            // 如果是CheckBox，阻止状态改变
            if (v instanceof CompoundButton) {
                // 恢复原状态（阻止选中）
                ((CompoundButton) v).setChecked(!((CompoundButton) v).isChecked());
            }
        }
    }

    protected abstract void onDebouncedClick(View v);
}
