/*
 * Represents one dated, numbered log file. The name carries the year, the month-day and an index,
 * and these are parsed back into int fields that the writer uses for ordering and rollover checks.
 * A file is made by create, opened for appending by open, then written, flushed and closed. write
 * and flush do nothing until open has run, and again after close until the next open.
 */
package com.jalnelia.aclass.log;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LogFile implements Closeable {
    /**
     * Formats as the year, a dash, then month and day together, so 15 March 2024 becomes
     * "2024-0315". The same text forms the middle of every file name.
     */
    private static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MMdd");

    /**
     * The year and the month-day must be exactly four digits each; the index may have any number
     * of digits.
     */
    private static Pattern FILE_NAME_PATTERN = Pattern.compile("pellemex_log-(\\d{4})-(\\d{4})-(\\d+)\\.txt");

    int year;

    int monthDay;

    int index;

    File file;

    private FileOutputStream stream;

    LogFile(File file) {
        // Any file whose name fails the pattern is refused, so the parsed fields are always set
        // once construction succeeds.
        if (!isLogFileName(file.getName())) {
            throw new RuntimeException(file.getAbsolutePath() + " is not log file");
        }

        this.file = file;

        Matcher matcher = FILE_NAME_PATTERN.matcher(file.getName());
        if (matcher.matches()) {
            this.year = Integer.valueOf(matcher.group(1));
            // Leading zeros are lost in parsing, so "0315" is stored as 315, the same value that
            // dateParts yields for that day.
            this.monthDay = Integer.valueOf(matcher.group(2));
            this.index = Integer.valueOf(matcher.group(3));
        }
    }

    /**
     * Splits the formatted date at the dash, so a timestamp on 15 March 2024 gives {2024, 315},
     * which compares directly with year and monthDay.
     */
    public static int[] dateParts(long ts) {
        String parts[] = DATE_FORMAT.format(new Date(ts)).split("-");
        int ret[] = new int[2];
        for (int i = 0; i < ret.length; ++i) {
            ret[i] = Integer.valueOf(parts[i]);
        }
        return ret;
    }

    static boolean isLogFileName(String fname) {
        if (FILE_NAME_PATTERN.matcher(fname).matches()) {
            return true;
        }

        return false;
    }

    /**
     * Index is zero-padded to at least two digits, e.g. "pellemex_log-2024-0315-03.txt"; a failed
     * create is only printed and the LogFile is still returned.
     */
    public static LogFile create(File root, long ts, long index) {
        // An existing file of the same name is reused rather than replaced.
        String fname = String.format("pellemex_log-%s-%02d.txt", DATE_FORMAT.format(new Date(ts)), index);
        File file = new File(root, fname);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return new LogFile(file);
    }

    public void write(byte[] data) throws IOException {
        if (this.stream == null) {
            return;
        }

        this.stream.write(data);
    }

    public void delete() {
        // Clears the reference after deleting, so repeated calls do nothing.
        if (this.file != null) {
            this.file.delete();
            this.file = null;
        }
    }

    @Override
    public void close() throws IOException {
        // Nulling the stream after closing makes close idempotent and turns later write and flush
        // calls into no-ops.
        if (stream != null) {
            stream.close();
            stream = null;
        }
    }

    public void flush() {
        if (this.stream == null) {
            return;
        }

        try {
            this.stream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void open() throws FileNotFoundException {
        // Appends, so reopening an existing file keeps its earlier lines.
        this.stream = new FileOutputStream(file, true);
    }

    long length() {
        return file.length();
    }

    @Override
    public String toString() {
        return String.format("%s", file.getName());
    }
}
