/*
 * Holds one diagnostic snapshot as plain fields: string maps for file descriptors, heap, process
 * status and threads, plus a time string and a zip string. The map fields have the same key and
 * value types as the maps DiagnosticsUtils builds. @Keep stops the code shrinker from removing or
 * renaming the fields and accessors, so code that looks them up by name still finds them.
 */
package com.base.common.bugly;

import androidx.annotation.Keep;

import java.util.Map;

@Keep
public class TraceInfo {
    private Map<String, String> fd;
    private Map<String, String> heap;
    private String time;
    private String zip;
    private Map<String, String> status;
    private Map<String, String> thread;

    public Map<String, String> getThread() {
        return thread;
    }

    public void setThread(Map<String, String> thread) {
        this.thread = thread;
    }

    public String getZip() {
        return zip;
    }

    public Map<String, String> getFd() {
        return fd;
    }

    public void setFd(Map<String, String> fd) {
        this.fd = fd;
    }

    public Map<String, String> getHeap() {
        return heap;
    }

    public void setHeap(Map<String, String> heap) {
        this.heap = heap;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Map<String, String> getStatus() {
        return status;
    }

    public void setStatus(Map<String, String> status) {
        this.status = status;
    }
}
