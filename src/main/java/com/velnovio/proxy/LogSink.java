/*
 * Declares a tagged logger with debug, info, warn and error levels plus an exception-taking form.
 * The default names forward to d, i, e or logException.
 */
package com.velnovio.proxy;

public interface LogSink {
    void logException(String tag, String msg, Throwable exception);

    void d(String tag, String msg);

    void e(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    default void debug(String tag, String msg) {
        d(tag, msg);
    }

    default void info(String tag, String msg) {
        i(tag, msg);
    }

    default void logInfo(String tag, String msg) {
        i(tag, msg);
    }

    default void error(String tag, String msg) {
        e(tag, msg);
    }

    default void logError(String tag, String msg) {
        e(tag, msg);
    }

    /**
     * Only this default and log reach logException, and no default alias exists for w.
     */
    default void errorWithThrowable(String tag, String msg, Throwable exception) {
        logException(tag, msg, exception);
    }

    default void log(String tag, String msg, Throwable exception) {
        logException(tag, msg, exception);
    }
}
