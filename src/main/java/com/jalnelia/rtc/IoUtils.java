/*
 * Two stream helpers: closing a Closeable while swallowing any exception it throws, and rendering
 * a throwable's full printed stack trace as a String.
 */
package com.jalnelia.rtc;

import java.io.Closeable;
import java.io.PrintWriter;
import java.io.StringWriter;

public class IoUtils {

    /**
     * Closes without throwing; null is allowed.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }

    public static String stackTrace(Throwable throwable) {
        StringWriter writer = new StringWriter();
        // The PrintWriter writes into the StringWriter's buffer.
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
