/*
 * Holds one log record: its message, its tag, the writing thread's name and id, and a timestamp.
 * The writer fills entries with populate and blanks them with clear so that they can be pooled and
 * reused.
 */
package com.jalnelia.aclass.log;

public class LogEntry {
    String msg;
    String tag;
    String thrName;
    long thrId;
    long ts;

    /**
     * Resets every field so that a pooled entry keeps no reference to its last message while it
     * waits to be reused.
     */
    void clear() {
        this.msg = null;
        this.tag = null;
        this.thrName = null;
        this.thrId = 0;
        this.ts = 0;
    }

    void populate(long ts, String tag, String msg, long thrId, String thrName) {
        this.ts = ts;
        this.tag = tag;
        this.msg = msg;
        this.thrId = thrId;
        this.thrName = thrName;
    }

    LogEntry() {
    }

    @Override
    public String toString() {
        return "LogEntry{" +
                "msg='" + msg + '\'' +
                ", tag='" + tag + '\'' +
                ", thrName='" + thrName + '\'' +
                ", thrId=" + thrId +
                ", ts=" + ts +
                '}';
    }
}
