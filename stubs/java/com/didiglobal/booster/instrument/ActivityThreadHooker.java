// Stand-in for booster instrument (didi booster, not served here): ActivityThreadHooker, wraps the main thread's ActivityThread handler so that
// an exception thrown while it handles a system message is dropped (logged) when every frame of its
// stack belongs to the framework or to one of the given packages, instead of crashing the app.
package com.didiglobal.booster.instrument;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Puts a new callback on the main thread's ActivityThread handler that runs the old callback and
 * then the handler itself. It logs, rather than rethrows, a RuntimeException when every stack
 * frame of it and of all its causes comes from the framework packages, the given prefixes or this
 * class. Once a hook has worked, later calls do nothing, and a failed hook is only logged.
 */
public final class ActivityThreadHooker {

    private static final String TAG = "ActivityThreadHooker";
    private static final String[] SYSTEM_PACKAGES = {"java.", "android.", "androidx.", "dalvik.", "com.android.", "libcore.", "sun.", "kotlin."};
    private static volatile boolean hooked;

    private ActivityThreadHooker() {
    }

    /** ignorePackages: comma separated package prefixes whose exceptions are dropped as well. */
    public static void hook(String ignorePackages) {
        if (hooked) {
            return;
        }
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method current = activityThreadClass.getDeclaredMethod("currentActivityThread");
            current.setAccessible(true);
            Object activityThread = current.invoke(null);
            if (activityThread == null) {
                return;
            }
            Field hField = activityThreadClass.getDeclaredField("mH");
            hField.setAccessible(true);
            Handler handler = (Handler) hField.get(activityThread);
            Field callbackField = Handler.class.getDeclaredField("mCallback");
            callbackField.setAccessible(true);
            Handler.Callback original = (Handler.Callback) callbackField.get(handler);
            String[] ignored = ignorePackages == null || ignorePackages.trim().isEmpty()
                    ? new String[0] : ignorePackages.split("\\s*,\\s*");
            callbackField.set(handler, new CatchingCallback(handler, original, ignored));
            hooked = true;
        } catch (Throwable t) {
            Log.w(TAG, "ActivityThread not hooked", t);
        }
    }

    private static final class CatchingCallback implements Handler.Callback {
        private final Handler handler;
        private final Handler.Callback original;
        private final String[] ignored;

        CatchingCallback(Handler handler, Handler.Callback original, String[] ignored) {
            this.handler = handler;
            this.original = original;
            this.ignored = ignored;
        }

        @Override
        public boolean handleMessage(Message msg) {
            try {
                if (original == null || !original.handleMessage(msg)) {
                    handler.handleMessage(msg);
                }
            } catch (RuntimeException e) {
                if (!isIgnorable(e)) {
                    throw e;
                }
                Log.e(TAG, "dropped exception in system message " + msg.what, e);
            }
            return true;
        }

        private boolean isIgnorable(Throwable e) {
            for (Throwable t = e; t != null; t = t.getCause()) {
                for (StackTraceElement element : t.getStackTrace()) {
                    if (!startsWithAny(element.getClassName())) {
                        return false;
                    }
                }
            }
            return true;
        }

        private boolean startsWithAny(String className) {
            for (String prefix : SYSTEM_PACKAGES) {
                if (className.startsWith(prefix)) {
                    return true;
                }
            }
            for (String prefix : ignored) {
                if (!prefix.isEmpty() && className.startsWith(prefix)) {
                    return true;
                }
            }
            return className.startsWith(ActivityThreadHooker.class.getName());
        }
    }
}
