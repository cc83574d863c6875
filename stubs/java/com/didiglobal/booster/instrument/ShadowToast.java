// Stand-in for booster instrument (didi booster, not served here): ShadowToast, shows a Toast; on Android 7.1 (API 25), where a toast
// shown for a window that is already gone throws BadTokenException from the toast's own handler, that
// handler is wrapped so the exception is dropped.
package com.didiglobal.booster.instrument;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.Field;

public final class ShadowToast {

    private static final String TAG = "ShadowToast";

    private ShadowToast() {
    }

    public static void show(Toast toast) {
        if (Build.VERSION.SDK_INT == 25) {
            workaround(toast);
        }
        toast.show();
    }

    private static void workaround(Toast toast) {
        try {
            Field tnField = Toast.class.getDeclaredField("mTN");
            tnField.setAccessible(true);
            Object tn = tnField.get(toast);
            Field handlerField = tn.getClass().getDeclaredField("mHandler");
            handlerField.setAccessible(true);
            final Handler handler = (Handler) handlerField.get(tn);
            if (handler instanceof SafeHandler) {
                return;
            }
            handlerField.set(tn, new SafeHandler(handler));
        } catch (Throwable t) {
            Log.w(TAG, "toast handler not wrapped", t);
        }
    }

    private static final class SafeHandler extends Handler {
        private final Handler delegate;

        SafeHandler(Handler delegate) {
            super(delegate.getLooper());
            this.delegate = delegate;
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                delegate.dispatchMessage(msg);
            } catch (WindowManager.BadTokenException e) {
                Log.w(TAG, "toast window is gone", e);
            }
        }
    }
}
