/*
 * Logs messages to logcat and, for the trace calls and record, also to an hourly text file. Each
 * call goes through log(), which returns at once when the shared config's level is NONE. Otherwise
 * log() prints the caller's thread line and hands writeChunks to runInIO, which cuts long messages
 * into byte-limited slices and each slice into lines. configure, reached directly, through
 * initialize or through with(...).setup(), sets the default tag and file name and asks runInIO to
 * open the writer; opening also deletes week-old files. The static config, tag, file name and
 * writer are shared by every caller, and a fair lock keeps writing and writer replacement apart.
 */
package com.velnovio.base.log;

import static android.util.Log.ASSERT;
import static android.util.Log.DEBUG;
import static android.util.Log.ERROR;
import static android.util.Log.INFO;
import static android.util.Log.VERBOSE;
import static android.util.Log.WARN;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.velnovio.base.executors.ExecutorKt;
import com.velnovio.base.utils.AppInfoUtils;
import com.velnovio.base.utils.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import kotlin.coroutines.Continuation;

public final class DebugLog {
    /**
     * One shared settings object: its setters affect every later call from any thread, and
     * configure, initialize and with all return this same instance.
     */
    private static final DebugLogConfig config = new DebugLogConfig();
    /**
     * Default tag, used whenever a call passes a null or empty tag; configure replaces it.
     */
    private static String tag = "DebugLog";

    /**
     * Fair lock, so waiting tasks acquire it in arrival order. It keeps all slices of one message
     * together and stops the writer from being swapped while lines are written.
     */
    private static Lock lock = new ReentrantLock(true);
    /**
     * Timestamp for each file line, in the device's default locale; file names use their own
     * US-locale format instead.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.getDefault());

    /**
     * Both stay null until configure runs, and openFileWriter does nothing while fileName is null.
     */
    private static String fileName;
    private static String logDir;

    /**
     * Set by openFileWriter and read by writeToFile, possibly on different threads, so it is
     * volatile to make the newest writer visible.
     */
    private static volatile FileWriter fileWriter;

    public enum LogLevel {
        /** 全部显示 */
        FULL,

        /** 全部不显示 */
        NONE
    }

    /**
     * Maps the priority to the matching android.util.Log call. Any value not listed goes to Log.d,
     * so a priority of 99 logs as debug.
     */
    private static void logToLogcat(int logType, String tag, String line) {
        tag = tagOrDefault(tag);

        switch (logType) {
            case VERBOSE:
                Log.v(tag, line);
                break;

            case INFO:
                Log.i(tag, line);
                break;

            case WARN:
                Log.w(tag, line);
                break;

            case ERROR:
                Log.e(tag, line);
                break;

            case ASSERT:
                Log.wtf(tag, line);
                break;

            case DEBUG:
            default:
                Log.d(tag, line);
                break;
        }
    }

    /**
     * Splits on the platform line separator, so text with one inner break becomes two logcat
     * entries, each with the border mark in front. The file gets the same lines without the mark.
     * Trailing empty lines are dropped by split.
     */
    private static void logLines(int logType, String tag, String chunk, boolean saveToFile) {
        String[] lines = chunk.split(System.getProperty("line.separator"));

        for (String line : lines) {
            logToLogcat(logType, tag, "║ " + line);

            // the flag also decides whether the line is saved to the log file
            if (saveToFile) {
                writeToFile(logType, tag, line);
            }
        }
    }

    /**
     * Separator line printed under the thread line.
     */
    private static void logBoxBottom(int logType, String tag) {
        logToLogcat(logType, tag, "\u255f\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500");
    }

    /**
     * Runs on the caller's thread before the message is handed to runInIO, so the name and id are
     * the caller's. It prints whenever threadInfoEnabled is set, whatever saveToFile is.
     */
    private static void logThreadInfo(int logType, String tag, int methodCount, boolean saveToFile) {
        if (config.threadInfoEnabled) {
            Thread thread = Thread.currentThread();
            logToLogcat(logType, tag, "║ Thread: " + thread.getName() + ":" + thread.getId());

            logBoxBottom(logType, tag);
        }
    }

    /**
     * Requests a writer on first use when none exists. If it is still null after that request, the
     * line reaches logcat only. A failed write is printed and the line is lost.
     */
    private static void writeToFile(int logType, String tag, String line) {
        if (null == fileWriter) {
            openLogFile();
        }

        try {
            if (null != fileWriter) {
                fileWriter.write(formatLine(logType, tag, line));
                // Flushed per line, as the writer is closed only when a new one replaces it.
                fileWriter.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one file line from time, one-letter priority, tag and text, plus a newline. An ERROR
     * line with tag Net comes out as "<time> E/Net: text", and unknown priorities get D.
     */
    public static String formatLine(int logType, String tag, String line) {
        String logTypeString;
        tag = tagOrDefault(tag);

        switch (logType) {
            case VERBOSE:
                logTypeString = "V";
                break;

            case INFO:
                logTypeString = "I";
                break;

            case WARN:
                logTypeString = "W";
                break;

            case ERROR:
                logTypeString = "E";
                break;

            case ASSERT:
                logTypeString = "A";
                break;

            case DEBUG:
            default:
                logTypeString = "D";
                break;
        }

        return dateFormat.format(new Date()) + " " + logTypeString + "/" + tag + ": " + line + "\n";
    }

    /**
     * Null and empty tags fall back to the class-wide default; a tag made only of spaces is kept
     * as given.
     */
    private static String tagOrDefault(String tag) {
        if (!TextUtils.isEmpty(tag)) {
            return tag;
        }

        return DebugLog.tag;
    }

    /**
     * Accepts 0 through 5 inclusive and throws otherwise. Callers run it before log() checks the
     * level, so a bad count throws even when logging is off.
     */
    private static void checkMethodCount(int methodCount) {
        if (methodCount < 0 || methodCount > 5) {
            throw new IllegalStateException("methodCount must be > 0 and < 5");
        }
    }

    /**
     * Returns "" for null, or when any throwable in the cause chain is an UnknownHostException, so
     * a wrapped one also yields "". Otherwise it returns the full printed trace, causes included.
     */
    public static String stackTraceToString(Throwable t) {
        if (t == null) {
            return "";
        }

        Throwable cause = t;

        while (null != cause) {
            if (cause instanceof UnknownHostException) {
                return "";
            }

            cause = cause.getCause();
        }

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        pw.flush();

        return sw.toString();
    }

    /**
     * A blank tag throws. The file name takes the hour of this call, as
     * pellemex_log_debug_<yyyyMMdd>_<HH>.txt, and lines go to it until configure runs again.
     * Configuring twice in the same hour appends to the same file.
     */
    public static DebugLogConfig configure(String tag, String logDir) {
        if (StringUtils.isBlank(tag)) {
            throw new IllegalStateException("tag may not be empty");
        }

        DebugLog.tag = tag;

        Date date = new Date();
        // The US locale keeps the digits ASCII whatever the device language; at 9 o'clock the hour
        // part is 09.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HH", Locale.US);
        String fileName = "pellemex_log_debug_" + simpleDateFormat.format(date) + ".txt";

        DebugLog.logDir = logDir;
        DebugLog.fileName = fileName;

        // Directory creation, cleanup and opening all happen in openFileWriter, run through
        // runInIO.
        openLogFile();

        return config;
    }

    // The first line of every log file holds its creation time; files older than seven days are deleted.
    private static void cleanOldLogs(File logDirectory) throws IOException {
        // Only plain files are read, including the file currently in use. An empty first line, or
        // one that is not a number, leaves the file in place.
        if (logDirectory.exists() && logDirectory.isDirectory()) {
            File[] listFiles = logDirectory.listFiles();

            if (null != listFiles) {
                for (File file : listFiles) {
                    if (file.isDirectory()) {
                        continue;
                    }

                    BufferedReader reader = new BufferedReader(new FileReader(file));
                    String firstLine = reader.readLine();
                    reader.close();

                    if (StringUtils.isNotEmptyOrNull(firstLine)) {
                        try {
                            long firstTime = Long.parseLong(firstLine);

                            reader.close();

                            // Seven days is 604,800,000 ms, so a file stamped eight days ago is
                            // deleted and one stamped six days ago is kept.
                            if (System.currentTimeMillis() - firstTime > 7L * 24 * 3600 * 1000) {
                                file.delete();
                            }

                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Level NONE returns here, before thread info, logcat and file output. Only the thread line is
     * produced on the calling thread.
     */
    private static void log(int logType, String tag, String message, int methodCount, boolean saveToFile) {
        if (config.level == LogLevel.NONE) {
            return;
        }

        logThreadInfo(logType, tag, methodCount, saveToFile);

        // The lambda receives runInIO's Continuation and passes on writeChunks' null result.
        ExecutorKt.runInIO(continuation -> writeChunks(message, logType, tag, saveToFile, continuation));
    }

    /**
     * Public, so callers can reopen the writer; the work itself runs in openFileWriter under the
     * lock.
     */
    public static void openLogFile() {
        ExecutorKt.runInIO(continuation -> openFileWriter(continuation));
    }

    /**
     * Uses the tag "DebugLog" and the app's cache directory as the log directory.
     */
    public static DebugLogConfig initialize(Context context) {
        return configure("DebugLog", AppInfoUtils.INSTANCE.getCacheDirPath(context));
    }

    /**
     * Messages over 4000 bytes are logged in slices of at most 4000 bytes, cut between characters,
     * so 9000 single-byte characters go out as 4000, 4000 and 1000. Bytes are counted in the
     * default charset. Any exception, including one from a null
     * message, is printed and the message dropped.
     */
    private static Object writeChunks(String message, int logType, String tag, boolean saveToFile, Continuation continuation) {
        lock.lock();

        try {
            // At exactly 4000 bytes the message is still logged whole, without slicing.
            int length = message.getBytes().length;
            int CHUNK_SIZE = 4000;

            if (length <= CHUNK_SIZE) {
                logLines(logType, tag, message, saveToFile);
            } else {
                byte bytes[] = message.getBytes();

                for (int i = 0; i < length; ) {
                    int count = Math.min(length - i, CHUNK_SIZE);
                    // Bytes of the form 10xxxxxx continue a UTF-8 character, so the cut moves back
                    // onto a character start. If a three-byte character begins at offset 3999 of
                    // the slice, count drops to 3999 and the next slice starts with that
                    // character.
                    while (i + count < length && (bytes[i + count] & 0xC0) == 0x80) {
                        count--;
                    }
                    logLines(logType, tag, new String(bytes, i, count), saveToFile);
                    i += count;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }


        return null;
    }

    private static Object openFileWriter(Continuation continuation) {
        // Before configure sets fileName this returns at once, so lines meant for the file appear
        // on logcat only.
        if (null == fileName) {
            return null;
        }

        lock.lock();

        try {
            File logDirectory = new File(logDir);
            boolean created = false;

            // A missing directory is created without cleanup; an existing one is cleaned on every
            // open.
            if (!logDirectory.exists()) {
                logDirectory.mkdirs();
            }
            else {
                cleanOldLogs(logDirectory);
            }

            File logFile = new File(logDirectory, fileName);


            // created marks a brand-new file so that only it gets the timestamp line; reopening an
            // existing file adds none.
            if (!logFile.exists()) {
                logFile.createNewFile();
                created = true;
            }

            // The previous writer is closed before it is replaced, and writeChunks cannot write in
            // between because both hold the lock.
            if (null != fileWriter) {
                fileWriter.close();
            }

            // Append mode keeps earlier lines when the same hour's file is reopened.
            fileWriter = new FileWriter(logFile, true);

            // a new file starts with its creation time
            if (created) {
                fileWriter.write(System.currentTimeMillis() + "\n");
                fileWriter.flush();
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }

        return null;
    }

    public static void error(String message) {
        errorWithTag(tag, message);
    }

    public static void errorWithTag(String tag, String message) {
        logError(tag, message, null, config.methodCount);
    }

    /**
     * Message and exception are joined as "message : exception", for example "load failed :
     * java.io.IOException: x". An exception alone gives its toString, and neither gives a fixed
     * text. The result goes to logcat only.
     */
    public static void logError(String tag, String message, Exception exception, int methodCount) {
        checkMethodCount(methodCount);

        if (exception != null && message != null) {
            message += " : " + exception.toString();
        }

        if (exception != null && message == null) {
            message = exception.toString();
        }

        if (message == null) {
            message = "No message/exception is set";
        }

        log(ERROR, tag, message, methodCount, false);
    }

    /**
     * Same level as error, but also written to the file. It skips the methodCount check and takes
     * no exception.
     */
    public static void errorTrace(String tag, String message) {
        log(ERROR, tag, message, config.methodCount, true);
    }

    public static void warn(String tag, String message) {
        warnWithCount(tag, message, config.methodCount);
    }

    /**
     * Warnings go to logcat only; there is no file-saving variant.
     */
    public static void warnWithCount(String tag, String message, int methodCount) {
        checkMethodCount(methodCount);
        log(WARN, tag, message, methodCount, false);
    }

    public static void debug(String message) {
        debugWithTag(tag, message);
    }

    public static void debugWithTag(String tag, String message) {
        debugWithCount(tag, message, config.methodCount);
    }

    public static void debugWithCount(String tag, String message, int methodCount) {
        checkMethodCount(methodCount);
        log(DEBUG, tag, message, methodCount, false);

    }

    /**
     * Written to the file as well as logcat, unlike debugWithCount.
     */
    public static void debugTrace(String tag, String message) {
        log(DEBUG, tag, message, config.methodCount, true);
    }

    /**
     * Returns the title between two fixed runs of separator characters so it can be used as a
     * message; it logs nothing itself.
     */
    public static String boxTitle(String title) {
        return "\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550"
                + title
                + "\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550";
    }

    public static void info(String message) {
        infoWithTag(tag, message);
    }

    public static void infoWithTag(String tag, String message) {
        infoWithCount(tag, message, config.methodCount);
    }

    public static void infoWithCount(String tag, String message, int methodCount) {
        checkMethodCount(methodCount);
        log(INFO, tag, message, methodCount, false);
    }

    /**
     * Info level, written to the file as well as logcat.
     */
    public static void infoTrace(String tag, String message) {
        log(INFO, tag, message, config.methodCount, true);
    }

    /**
     * Logs a fixed top-border line at info level through the normal path, so it carries thread
     * info and goes to logcat only.
     */
    public static void boxTop() {
        boxTopWithTag(tag);
    }

    public static void boxTopWithTag(String tag) {
        infoWithTag(tag, "\u2554\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550");
    }

    /**
     * Set by with() and read by DebugLogConfig.setup(); it is null until with() is called.
     */
    private static Context context;

    /**
     * Starts the setup for the given context; setup() then logs to its cache directory.
     */
    public static DebugLogConfig with(Context context) {
        // Keeps the application context rather than the one passed in, so a given Activity is not
        // held by this static field.
        DebugLog.context = context.getApplicationContext();
        return config;
    }

    /**
     * Same result as stackTraceToString.
     */
    public static String getStackTraceString(Throwable t) {
        return stackTraceToString(t);
    }

    /**
     * The framed title of boxTitle, for messages that should stand out.
     */
    public static String format(String title) {
        return boxTitle(title);
    }

    /**
     * Same framed title as boxTitle.
     */
    public static String formatMessage(String title) {
        return boxTitle(title);
    }

    /**
     * Same framed title as boxTitle.
     */
    public static String n(String title) {
        return boxTitle(title);
    }

    /**
     * Debug level with the default tag, logcat only. This public overload is separate from the
     * private five-argument log that does the work.
     */
    public static void log(String message) {
        debug(message);
    }

    public static void log(String tag, String message) {
        debugWithTag(tag, message);
    }

    public static void debug(String tag, String message) {
        debugWithTag(tag, message);
    }

    public static void d(String tag, String message) {
        debugWithTag(tag, message);
    }

    /**
     * Debug level, logcat only, like d and logDebug.
     */
    public static void q(String tag, String message) {
        debugWithTag(tag, message);
    }

    public static void logDebug(String tag, String message) {
        debugWithTag(tag, message);
    }

    public static void logTag(String tag, String message) {
        debugWithTag(tag, message);
    }

    /**
     * Debug level with the default tag, like detail.
     */
    public static void p(String message) {
        debug(message);
    }

    public static void detail(String message) {
        debug(message);
    }

    /**
     * Logs a single space, which split keeps as one line, so logcat shows a bordered line with no
     * text.
     */
    public static void newLine() {
        debug(" ");
    }

    /**
     * info, i, print and printWithTag all log at info level, to logcat only.
     */
    public static void info(String tag, String message) {
        infoWithTag(tag, message);
    }

    public static void i(String tag, String message) {
        infoWithTag(tag, message);
    }

    public static void print(String tag, String message) {
        infoWithTag(tag, message);
    }

    public static void printWithTag(String tag, String message) {
        infoWithTag(tag, message);
    }

    /**
     * Kept in the log file as well, like the trace calls.
     */
    public static void record(String tag, String message) {
        infoTrace(tag, message);
    }

    /**
     * error and e log at error level, to logcat only, with no exception attached.
     */
    public static void error(String tag, String message) {
        errorWithTag(tag, message);
    }

    public static void e(String tag, String message) {
        errorWithTag(tag, message);
    }

    /**
     * Setters change the shared instance and return it, so calls chain, as in
     * DebugLog.with(ctx).setLevel(true).hideThreadInfo().setup().
     */
    public static class DebugLogConfig {
        /**
         * Default count for calls that take none; it must stay within 0 to 5 for the calls that
         * run checkMethodCount.
         */
        int methodCount = 2;
        boolean threadInfoEnabled = true;
        boolean showBorder = false;
        /**
         * FULL logs everything, and NONE silences logcat and the file alike.
         */
        LogLevel level = LogLevel.FULL;

        public DebugLogConfig() {
        }

        /**
         * true selects FULL, and false selects NONE.
         */
        public DebugLogConfig setLevel(boolean isShowLog) {
            if (isShowLog) {
                level = LogLevel.FULL;
            } else {
                level = LogLevel.NONE;
            }

            return this;
        }

        public DebugLogConfig hideThreadInfo() {
            threadInfoEnabled = false;

            return this;
        }

        /**
         * Logs to the cache directory of the context given to with().
         */
        public DebugLogConfig setup() {
            // Needs with() first. It reconfigures with the tag "DebugLog", replacing any tag set
            // earlier by configure.
            return initialize(context);
        }

        public DebugLogConfig setDebug(boolean debug) {
            return setLevel(debug);
        }

        /**
         * Controls only the thread line, the same switch hideThreadInfo turns off; true turns it
         * back on.
         */
        public DebugLogConfig setVerbose(boolean verbose) {
            threadInfoEnabled = verbose;
            return this;
        }

        public DebugLogConfig setShowBorder(boolean showBorder) {
            this.showBorder = showBorder;

            return this;
        }
    }
}
