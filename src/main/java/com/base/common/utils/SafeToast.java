/*
 * Creates toasts whose internal message handler swallows exceptions, on API 25 and lower only. The
 * static block looks up Toast's private mTN field and that object's mHandler field once by
 * reflection; makeToast then replaces each new toast's handler with a SafeHandler wrapping the
 * original. Messages still reach the original handleMessage, but any Exception thrown while
 * dispatching is caught and dropped. On newer versions the toast is returned unchanged.
 */
package com.base.common.utils;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.lang.reflect.Field;

public class SafeToast {

    private static Field mTnField;
    private static Field mHandlerField;

    static {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            try {
                mTnField = Toast.class.getDeclaredField("mTN");
                mTnField.setAccessible(true);
                mHandlerField = mTnField.getType().getDeclaredField("mHandler");
                mHandlerField.setAccessible(true);
            } catch (Exception e) {
                //ignore
            }
        }
    }

    /**
     * A failed lookup leaves the fields null, so get throws here and the catch leaves the original
     * handler in place.
     */
    private static void hookToastHandler(Toast toast) {
        try {
            Object tn = mTnField.get(toast);
            Handler preHandler = (Handler) mHandlerField.get(tn);
            mHandlerField.set(tn, new SafeHandler(preHandler));
        } catch (Exception e) {
            //ignore
        }
    }

    public static Toast makeToast(Context context, CharSequence text, int duration) {
        Toast toast = Toast.makeText(context, text, duration);
        hookIfNeeded(toast);
        return toast;
    }

    private static void hookIfNeeded(Toast toast) {
        // API 25及以下替换Toast内部的Handler，捕获分发消息时的异常
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            hookToastHandler(toast);
        }
    }

    public static class SafeHandler extends Handler {
        private Handler target;

        public SafeHandler(Handler target) {
            this.target = target;
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                super.dispatchMessage(msg);
            } catch (Exception e) {
                //ignore
            }
        }

        @Override
        public void handleMessage(Message msg) {
            target.handleMessage(msg);
        }
    }
}
