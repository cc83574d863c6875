package com.base.common.log;

import com.velnovio.base.log.DebugLog;

/**
 * Static log front end: every message goes to the optional listener first and then always to
 * DebugLog.
 */
public class Logger2 {

    private static LogListener listener;
    /**
     * Not read by any method here; logging happens whatever its value.
     */
    public static boolean enabled = true;

    public interface LogListener {

        void debug(String str1, String str2);

        void info(String str1, String str2);

        void warn(String str1, String str2);

        void error(String str1, String str2);
    }

    public static void debug(String str1, String str2) {
        if (listener != null) {
            listener.debug(str1, str2);
        }
        DebugLog.debug(str1, str2);
    }

    public static void info(String str1, String str2) {
        if (listener != null) {
            listener.info(str1, str2);
        }
        DebugLog.info(str1, str2);
    }

    /**
     * The "warn:" prefix is added before both outputs receive the text.
     */
    public static void warn(String str1, String str2) {
        str2 = "warn:" + str2;
        if (listener != null) {
            listener.warn(str1, str2);
        }
        DebugLog.warn(str1, str2);
    }

    public static void error(String str1, String str2) {
        str2 = "error:" + str2;
        if (listener != null) {
            listener.error(str1, str2);
        }
        DebugLog.error(str1, str2);
    }

    /**
     * Appends a newline and the stack trace text to the message before passing it to error().
     */
    public static void errorWithThrowable(String str1, String str2, Throwable throwable) {
        error(str1, str2 + "\n" + DebugLog.getStackTraceString(throwable));
    }

    public static void setListener(LogListener listener) {
        Logger2.listener = listener;
    }

    public static void warnWithThrowable(String str1, String str2, Throwable throwable) {
        warn(str1, str2 + "\n" + DebugLog.getStackTraceString(throwable));
    }

}
