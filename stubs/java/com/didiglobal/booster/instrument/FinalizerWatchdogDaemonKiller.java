// Stand-in for booster instrument (didi booster, not served here): FinalizerWatchdogDaemonKiller, stops the runtime's FinalizerWatchdogDaemon,
// whose timeout ("finalize() timed out after 10 seconds") kills the app when a finalizer is slow.
// Where the runtime has no such daemon (e.g. a plain JVM), nothing happens.
package com.didiglobal.booster.instrument;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class FinalizerWatchdogDaemonKiller {

    private static final String TAG = "FinalizerWatchdogKiller";

    private FinalizerWatchdogDaemonKiller() {
    }

    public static void kill() {
        Thread thread = new Thread(FinalizerWatchdogDaemonKiller::stopDaemon, "FinalizerWatchdogDaemonKiller");
        thread.setDaemon(true);
        thread.start();
    }

    private static void stopDaemon() {
        try {
            Class<?> daemon = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");
            Field instanceField = daemon.getDeclaredField("INSTANCE");
            instanceField.setAccessible(true);
            Object watchdog = instanceField.get(null);
            try {
                Method stop = daemon.getSuperclass().getDeclaredMethod("stop");
                stop.setAccessible(true);
                stop.invoke(watchdog);
            } catch (Throwable stopFailed) {
                // A daemon without its thread never checks finalizer timeouts.
                Field threadField = daemon.getSuperclass().getDeclaredField("thread");
                threadField.setAccessible(true);
                threadField.set(watchdog, null);
            }
        } catch (ClassNotFoundException e) {
            Log.i(TAG, "no FinalizerWatchdogDaemon on this runtime");
        } catch (Throwable t) {
            Log.w(TAG, "FinalizerWatchdogDaemon not stopped", t);
        }
    }
}
