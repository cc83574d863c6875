package com.velnovio.proxy;

/**
 * Leveled logger with d, e, i and w levels, plus exception logging that carries the Throwable.
 */
public interface LogSink {
    void logException(String tag, String msg, Throwable exception);

    void d(String tag, String msg);

    void e(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);
}
