package com.velnovio.proxy;

/**
 * Deprecated logger; LogSink adds a warn level and exception logging.
 */
@Deprecated
public interface Logger2 {
    void d(String tag, String str);

    void e(String tag, String str);

    void i(String tag, String str);
}
