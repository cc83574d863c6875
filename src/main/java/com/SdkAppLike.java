/*
 * On start, registers a FileConstant built with "pxx" in AppConfig. It also hands out LogSink
 * adapters that forward each level to the matching Logger2 call: d to debug, e to error, i to info
 * and w to warn.
 */
package com;

import android.content.Context;

import com.base.common.log.Logger2;
import com.velnovio.lifecycle.api.LifecycleAppLike;
import com.velnovio.proxy.AppConfig;
import com.velnovio.proxy.FileConstant;
import com.velnovio.proxy.LogSink;

/**
 * Start hook of the SDK module: names the app's storage folder and provides the SDK's log sink,
 * which writes through Logger2 (the log file and logcat).
 */
public class SdkAppLike implements LifecycleAppLike {

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public void onCreate(Context context) {
        // Keyed by FileConstant.class, so AppConfig lookups by that class get this instance.
        AppConfig.registerLegacy(FileConstant.class, new FileConstant("pxx"));
    }

    public static LogSink provideLogSink() {
        return new LogSink() {
            @Override
            public void logException(String tag, String msg, Throwable exception) {
                // Only this method carries a throwable; the level methods below pass just the tag
                // and the message.
                Logger2.errorWithThrowable(tag, msg, exception);
            }

            @Override
            public void d(String tag, String msg) {
                Logger2.debug(tag, msg);
            }

            @Override
            public void e(String tag, String msg) {
                Logger2.error(tag, msg);
            }

            @Override
            public void i(String tag, String msg) {
                Logger2.info(tag, msg);
            }

            @Override
            public void w(String tag, String msg) {
                Logger2.warn(tag, msg);
            }
        };
    }
}
