/*
 * Static logging front end: each level first passes the message to an optional LogListener, then
 * writes it through DebugLog. warn and error prefix the message with "warn:" or "error:" before
 * both outputs, and the throwable variants append a newline and the stack trace before that
 * prefixing happens.
 */
package com.base.common.log;

import com.velnovio.base.log.DebugLog;

public class Logger2 {

    /**
     * One global listener for the whole process; setListener replaces it, and null turns
     * forwarding off.
     */
    private static LogListener listener;
    public static boolean enabled = true;

    public interface LogListener {

        void debug(String tag, String msg);

        void info(String tag, String msg);

        void warn(String tag, String msg);

        void error(String tag, String msg);
    }

    public static void debug(String tag, String msg) {
        if (listener != null) {
            listener.debug(tag, msg);
        }
        DebugLog.debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        if (listener != null) {
            listener.info(tag, msg);
        }
        DebugLog.info(tag, msg);
    }

    public static void warn(String tag, String msg) {
        msg = "warn:" + msg;
        if (listener != null) {
            listener.warn(tag, msg);
        }
        DebugLog.warn(tag, msg);
    }

    public static void error(String tag, String msg) {
        msg = "error:" + msg;
        if (listener != null) {
            listener.error(tag, msg);
        }
        DebugLog.error(tag, msg);
    }

    public static void errorWithThrowable(String tag, String msg, Throwable throwable) {
        error(tag, msg + "\n" + DebugLog.getStackTraceString(throwable));
    }

    public static void setListener(LogListener listener) {
        Logger2.listener = listener;
    }

    public static void warnWithThrowable(String tag, String msg, Throwable throwable) {
        warn(tag, msg + "\n" + DebugLog.getStackTraceString(throwable));
    }

}
