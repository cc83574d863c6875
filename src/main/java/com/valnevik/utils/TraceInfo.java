/*
 * A plain data holder of four string-to-string maps and two strings, with getters and setters.
 * @Keep stops code shrinking from removing or renaming it, so code that reaches it by reflection
 * still finds it.
 */
package com.valnevik.utils;

import androidx.annotation.Keep;

import java.util.Map;

@Keep
public class TraceInfo {
    private Map<String, String> fd;
    private Map<String, String> heap;
    private Map<String, String> status;
    private Map<String, String> thread;
    private String time;
    private String zip;

    public Map<String, String> getFd() {
        return this.fd;
    }

    public Map<String, String> getHeap() {
        return this.heap;
    }

    public Map<String, String> getStatus() {
        return this.status;
    }

    public Map<String, String> getThread() {
        return this.thread;
    }

    public String getTime() {
        return this.time;
    }

    public String getZip() {
        return this.zip;
    }

    /**
     * Setters keep the caller's map itself, so later changes to that map show through the getters.
     */
    public void setFd(Map<String, String> map) {
        this.fd = map;
    }

    public void setHeap(Map<String, String> map) {
        this.heap = map;
    }

    public void setStatus(Map<String, String> map) {
        this.status = map;
    }

    public void setThread(Map<String, String> map) {
        this.thread = map;
    }

    public void setTime(String str) {
        this.time = str;
    }

    public void setZip(String str) {
        this.zip = str;
    }
}
