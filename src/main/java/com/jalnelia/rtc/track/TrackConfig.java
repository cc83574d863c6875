/*
 * Holds timeout, count and message settings for one use. Each new instance copies the static
 * defaults at construction, so later changes to the defaults leave existing instances as they
 * were.
 */
package com.jalnelia.rtc.track;

public class TrackConfig {
    public static int defaultTimeout;
    public static int defaultCount;
    private int timeout;
    private int count;
    private String message;

    public TrackConfig() {
        count = defaultCount;
        message = "";
        timeout = defaultTimeout;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getCount() {
        return count;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
