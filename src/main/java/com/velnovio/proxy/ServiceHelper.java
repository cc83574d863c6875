/*
 * Runs a Callback through the registered MainThreadRunner, or directly when none is registered.
 */
package com.velnovio.proxy;

import com.base.utils.Callback;

public class ServiceHelper {
    public static void runOnMain(Callback callback) {
        MainThreadRunner service = getService(MainThreadRunner.class);
        if (service != null) {
            service.post(callback);
        } else {
            // Without a runner, the callback runs synchronously on the calling thread.
            callback.call();
        }
    }

    public static <T> T getService(Class<T> cls) {
        return AppConfig.getService(cls);
    }
}
