/*
 * Wraps an InputConnection so a delete from the input method can be swallowed: both
 * deleteSurroundingText and a KEYCODE_DEL key-down ask the installed DeleteInterceptor first, and
 * pass the call to the wrapped connection only when none is set or it returns false.
 */
package com.zalroren.common.view;

import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

public class DeleteInterceptInputConnection extends InputConnectionWrapper {
    private DeleteInterceptor interceptor;

    public DeleteInterceptInputConnection(InputConnection target, boolean mutable) {
        super(target, mutable);
    }

    public void setInterceptor(DeleteInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    @Override
    public boolean deleteSurroundingText(int beforeLength, int afterLength) {
        // Returning true reports the delete as handled without touching the text.
        if (interceptor != null && interceptor.consumeDelete()) {
            return true;
        }
        return super.deleteSurroundingText(beforeLength, afterLength);
    }

    @Override
    public boolean sendKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) { //监听删除
            // Only the press is checked; the matching key-up is always forwarded.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (interceptor != null && interceptor.consumeDelete()) {
                    return true;
                }
            }
        }
        return super.sendKeyEvent(event);
    }

    public interface DeleteInterceptor {
        boolean consumeDelete();
    }
}
