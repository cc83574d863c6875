package com.velnovio.proxy;

/**
 * Event tracking, with a count query and an explicit flush.
 */
public interface Tracker {
    int countEvent(int i);

    void flush();

    void trackEvent(String category, String action);
}
