package com.velnovio.proxy;

/**
 * The login session: countEvent gives the stored-account slot of a server id, flush drops the
 * session held in memory, trackEvent logs out (type, reason) and returns to the login screen.
 * The other names are the ones callers use for them.
 */
public interface Tracker {
    int countEvent(int serverId);

    void flush();

    void trackEvent(String type, String reason);

    default void clear() {
        flush();
    }

    default void reset() {
        flush();
    }

    default void track(String type, String reason) {
        trackEvent(type, reason);
    }

    default void logEvent(String type, String reason) {
        trackEvent(type, reason);
    }

    default void logout(String type, String reason) {
        trackEvent(type, reason);
    }

    default void exitLogin(String type, String reason) {
        trackEvent(type, reason);
    }
}
