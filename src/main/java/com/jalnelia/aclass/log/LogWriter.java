package com.jalnelia.aclass.log;

import android.content.Context;
import android.util.Log;

import com.base.common.log.Logger2;
import com.base.common.log.impl.CourseLogConfig;
import com.base.common.log.impl.LogConfigRegistry;
import com.base.common.log.impl.LogSink;
import com.velnovio.base.executors.ExecutorKt;
import com.velnovio.base.log.DebugLog;
import com.velnovio.base.utils.StringUtils;
import com.jalnelia.aclass.YKApplication;
import com.valnevik.utils.FileUtils;
import com.jalnelia.rtc.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import kotlin.coroutines.Continuation;

/**
 * Collects log calls from Logger2 and appends them to size- and date-rotated files in one
 * directory, optionally copying each line to a per-course file. Each call fills a pooled LogEntry,
 * puts it on writeQueue and schedules drainQueue. drainQueue holds the LogWriter class lock while
 * it writes every queued entry to currentFile and flushes. The rotation state, the sorted files
 * list and currentFile, is built in the constructor from files already on disk. It changes in
 * rollFile, which runs after a rollover check at most every 30 seconds during draining, or through
 * forceRoll. The course stream is opened and closed under the same lock, so it never changes in
 * the middle of a drain.
 */
public class LogWriter implements Logger2.LogListener {

    /**
     * Volatile so that the unlocked first check in getInstance sees a fully built writer.
     */
    private static volatile LogWriter instance;

    private File logDir;

    private Context context;

    private LogFile currentFile;
    private final int chunkSize = 1 * 1024 * 1024;
    private final int maxFileSize = 2 * 1024 * 1024;

    /**
     * Used only inside drainQueue's lock, so this one shared formatter is never used by two
     * threads at once.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyyMMdd-HH:mm:ss.SSS");

    private SimpleDateFormat nameFormat = new SimpleDateFormat("yyyyMMddHHmmss");

    /**
     * Reused for every entry to avoid allocating a Date per line.
     */
    private Date date = new Date();

    /**
     * Pool of cleared entries for reuse; writeEntry caps it at 64.
     */
    private BlockingQueue<LogEntry> pendingQueue = new LinkedBlockingQueue<>();

    private BlockingQueue<LogEntry> writeQueue = new LinkedBlockingQueue<>();

    /**
     * Despite its name, this records the time of the last rollover check, not of the last flush.
     */
    private long lastFlushTime;

    /**
     * Kept sorted oldest to newest by year, month-day and index; rollFile continues from the last
     * element and trimOldFiles removes from the front.
     */
    private List<LogFile> files = new ArrayList<>();
    private String courseId;
    private FileOutputStream courseStream;

    private LogWriter(Context ctx, Key key) {
        this.context = ctx.getApplicationContext();

        File dir = new File(key.getKey());
        dir.mkdirs();

        // If the directory cannot be made, logDir stays null and no file is ever opened, so
        // drainQueue writes nothing.
        if (!dir.exists()) {
            Log.e("LogFileWriter", String.format("init log writter failed: %s create failed", dir.getAbsolutePath()));
            return;
        }

        if (!dir.isDirectory()) {
            Log.e("LogFileWriter", String.format("init log writter failed: %s is not directory!!", dir.getAbsolutePath()));
        }
        this.logDir = dir;

        loadExistingFiles();

        // currentFile is still null here, so this always rolls: it opens the newest existing file
        // for appending or creates a new one.
        checkRollover();

        lastFlushTime = now();

        // Schedules one drain straight away, so entries queued before construction finished are
        // written.
        ExecutorKt.runInIO(this::flushAsync);
    }

    /**
     * The Context is used only by the call that creates the instance; later calls ignore it.
     */
    public static LogWriter getInstance(Context context) {
        if (instance != null) {
            return instance;
        }
        synchronized (LogWriter.class) {
            if (instance == null) {
                Key key = new Key();
                key.setKey(FileUtils.getDatabaseDir());
                instance = new LogWriter(context, key);
            }
        }
        return instance;
    }

    private LogFile createLogFile(long ts, int index) {
        LogFile file = LogFile.create(logDir, ts, index);
        files.add(file);
        return file;
    }

    private void logError(String msg) {
        Log.e("LogFileWriter", msg);
    }

    /**
     * Appends to the newest file unless it has reached 2 MB or is not from today, or force asks
     * for a new one. The index continues only when the newest file is from today, otherwise it
     * restarts at 1.
     */
    private void rollFile(boolean force) {
        LogFile file = null;
        if (files.size() > 0) {
            file = files.get(files.size() - 1);

            long ts = now();
            int dp[] = LogFile.dateParts(ts);
            // Example: the newest file is 2024-0315 index 3 and holds 2.1 MB. On the same day a
            // file with index 4 is created. On 16 March a file with index 1 is created, whatever
            // its size.
            if (force || file.length() >= maxFileSize || dp[0] != file.year || dp[1] != file.monthDay) {
                int index = 1;

                if (dp[0] == file.year && dp[1] == file.monthDay) {
                    index = file.index + 1;
                }

                file = createLogFile(ts, index);
            }
        } else {
            long ts = now();
            file = createLogFile(ts, 1);
        }

        try {
            // The previous current file is closed even when the same file is about to be reopened;
            // because open appends, nothing written earlier is lost.
            IoUtils.closeQuietly(currentFile);
            currentFile = null;

            file.open();
            currentFile = file;
        } catch (Exception e) {
            e.printStackTrace();
            logError("roll log error, open file for write failed: " + file + ", error: " + e.getMessage());
        }

        // Runs after every roll, including one that reused the newest file.
        trimOldFiles();
    }

    private boolean endsWithNewline(String text) {
        if (text == null) {
            return false;
        }

        int size = text.length();
        if (size == 0) {
            return false;
        }

        return text.charAt(size - 1) == '\n';
    }

    private void loadExistingFiles() {
        if (logDir == null) {
            return;
        }

        File[] dirs = logDir.listFiles();
        if (dirs == null) {
            return;
        }

        for (File dir : dirs) {
            String fname = dir.getName();
            if (!LogFile.isLogFileName(fname)) {
                continue;
            }

            LogFile lf = new LogFile(dir);
            files.add(lf);
        }

        // Orders files by year, then month-day, then index, so the newest file of the latest day
        // ends up last.
        Collections.sort(files, new Comparator<LogFile>() {
            @Override
            public int compare(LogFile o1, LogFile o2) {
                if (o1.year < o2.year) {
                    return -1;
                }

                if (o1.year > o2.year) {
                    return 1;
                }

                if (o1.monthDay < o2.monthDay) {
                    return -1;
                }

                if (o1.monthDay > o2.monthDay) {
                    return 1;
                }

                if (o1.index < o2.index) {
                    return -1;
                }

                if (o1.index > o2.index) {
                    return 1;
                }

                return 0;
            }
        });
    }

    @Override
    public void warn(String tag, String msg) {
        enqueue(tag, "W", msg);
    }

    private LogEntry obtainEntry() {
        LogEntry e = pendingQueue.poll();
        if (e != null) {
            return e;
        }

        return new LogEntry();
    }

    private void enqueue(String tag, String level, String msg) {
        LogEntry e = obtainEntry();

        Thread t = Thread.currentThread();
        // The level letter is folded into the tag, so tag "Net" at info level is stored as
        // "Net/I".
        e.populate(now(), tag + "/" + level, msg, t.getId(), t.getName());
        writeQueue.offer(e);

        // Each log call schedules its own drain. An earlier drain often empties the queue first,
        // in which case the later one polls null and returns.
        ExecutorKt.runInIO(this::flushAsyncEntry);
    }

    private void checkRollover() {
        boolean roll = true;

        if (currentFile != null) {
            int dp[] = LogFile.dateParts(now());
            // The current file is kept only if it is from today and smaller than 2 MB; otherwise
            // it is closed and rollFile picks or creates the next file.
            if (dp[0] == currentFile.year && dp[1] == currentFile.monthDay && currentFile.length() < maxFileSize) {
                roll = false;
            }
        }

        if (roll) {
            if (currentFile != null) {
                IoUtils.closeQuietly(currentFile);
                currentFile = null;
            }

            rollFile(false);
        }
    }

    private void trimOldFiles() {
        // Deletes at most one file per call, the oldest, so the list goes back to eight after each
        // roll.
        if (files.size() > 8) {
            LogFile oldFile = files.remove(0);
            IoUtils.closeQuietly(oldFile);
            oldFile.delete();
        }
    }

    private long now() {
        return System.currentTimeMillis();
    }

    private void writeEntry(LogEntry e) {
        if (currentFile == null) {
            return;
        }

        if (e == null) {
            return;
        }

        date.setTime(e.ts);

        String time = timeFormat.format(date);

        // A null message fails this check and is written as "null" followed by a newline.
        if (!endsWithNewline(e.msg)) {
            e.msg += "\n";
        }

        // Example line: "20240315-10:02:03.123 (main/1)/Net/I: hello", where "Net/I" is the tag
        // and level joined in enqueue.
        String line = String.format("%s (%s/%s)/%s: %s", time, e.thrName, e.thrId, e.tag, e.msg);

        try {
            currentFile.write(line.getBytes());
            if (courseStream != null) {
                courseStream.write(line.getBytes());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            logError("write log file failed: " + ex.getMessage());
        }

        // The entry is cleared and pooled only after both writes, so its fields stay intact while
        // the line is built.
        if (pendingQueue.size() < 64) {
            e.clear();
            pendingQueue.offer(e);
        }
    }

    @Override
    public void info(String tag, String msg) {
        enqueue(tag, "I", msg);
    }

    private void drainQueue() {
        // Uses the same class-wide lock as getInstance, forceRoll and the course file methods, so
        // rolling and switching course streams never interleave with writing.
        synchronized (LogWriter.class) {
            LogEntry e = null;

            try {
                e = writeQueue.poll();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (e == null) {
                return;
            }

            // 每 30 秒检查一次是否需要切换日志文件
            long now = now();
            // 3 * 10 * 1000 ms is 30 seconds, so size and date checks happen at most that often; a
            // file can grow past 2 MB until the next check.
            if (lastFlushTime + 3 * 10 * 1000L < now) {
                checkRollover();
                lastFlushTime = now;
            }

            if (currentFile == null) {
                return;
            }

            writeEntry(e);
            // Keeps polling so that entries added while earlier ones were being written go out in
            // the same pass, before the single flush.
            while ((e = writeQueue.poll()) != null) {
                writeEntry(e);
            }

            currentFile.flush();
            if (courseStream != null) {
                try {
                    courseStream.flush();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    @Override
    public void debug(String tag, String msg) {
        enqueue(tag, "D", msg);
    }

    @Override
    public void error(String tag, String msg) {
        enqueue(tag, "E", msg);
    }

    /**
     * 重新打开当前课程日志文件
     */
    public void openSavedCourseFile() {
        synchronized (LogWriter.class) {
            // Only reopens: it needs both a remembered course id and a stream that is still open.
            if (StringUtils.isBlank(courseId) || courseStream == null) {
                logError("currentCourseId为空或者courseFos为空");
                return;
            }
            openCourseFile(courseId);
        }
    }

    /**
     * 关闭课程日志文件
     */
    public void closeCourseFile() {
        synchronized (LogWriter.class) {
            if (courseStream != null) {
                try {
                    courseStream.flush();
                    courseStream.close();
                    courseStream = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public String getCourseDir(String courseId) {
        String timeStr = nameFormat.format(new Date());
        // The course id is appended directly to the base directory string, with no separator added
        // here.
        File dir = new File(com.base.common.utils.FileUtils.instance.getBaseDir(YKApplication.getInstance()) + courseId);
        try {
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // Returns the directory path whether or not it already existed, or an empty string if
            // creating it throws.
            return dir.getPath();
        } catch (Exception exception) {
            exception.printStackTrace();
            Logger2.error("LogFileWriter", "Course EcAudio File create fail:" + exception.getMessage());
            return "";
        }
    }

    /**
     * 强制新建日志文件并切换写入
     */
    public void forceRoll() {
        synchronized (LogWriter.class) {
            rollFile(true);
        }
    }


    /**
     * Any stream already open is closed before the new one replaces it.
     */
    public void openCourseFile(String newCourseId) {
        synchronized (LogWriter.class) {
            // Without a registered course config no course file is opened, and courseId keeps its
            // old value.
            LogSink courseLogConfig = LogConfigRegistry.INSTANCE.getConfig(CourseLogConfig.class);
            if (courseLogConfig == null) {
                DebugLog.log("LogConfigFactory", "openCourseLogFile:courseLogConfig is null");
                return;
            }
            // courseId is updated before the file is opened, so openSavedCourseFile will use the
            // new id even if opening fails.
            courseId = newCourseId;
            String fileName = courseLogConfig.formatTag(newCourseId);
            File file = new File(courseLogConfig.getPath() + fileName);
            try {
                if (!file.exists()) {
                    file.createNewFile();
                }
                // synchronized is reentrant, so calling closeCourseFile while holding the lock is
                // allowed; the old stream is flushed and closed before it is replaced.
                closeCourseFile();
                courseStream = new FileOutputStream(file, true);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Wraps the log directory path passed to the constructor; equality and hashing use only that
     * string.
     */
    public static class Key {
        private String key;

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }

            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            Key key1 = (Key) o;
            return Objects.equals(key, key1.key);
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        @Override
        public int hashCode() {
            return Objects.hash(key);
        }
    }

    /**
     * Returns null until getInstance has created the writer.
     */
    public static LogWriter getExisting() {
        return instance;
    }

    /**
     * Both drain entry points behave the same; the Continuation argument is not used, and null is
     * returned once draining finishes.
     */
    private Object flushAsync(Continuation continuation) {
        drainQueue();
        return null;
    }

    private Object flushAsyncEntry(Continuation continuation) {
        drainQueue();
        return null;
    }
}
