/*
 * Declares a deprecated three-level tagged logger with d, e and i, whose default aliases forward
 * to those three. Unlike LogSink, it has no warn or exception method.
 */
package com.velnovio.proxy;

@Deprecated
public interface Logger2 {
    void d(String tag, String str);

    void e(String tag, String str);

    void i(String tag, String str);

    default void debug(String tag, String str) {
        d(tag, str);
    }

    default void logDebug(String tag, String str) {
        d(tag, str);
    }

    default void info(String tag, String str) {
        i(tag, str);
    }

    default void error(String tag, String str) {
        e(tag, str);
    }

    default void logError(String tag, String str) {
        e(tag, str);
    }
}
