package com.velnovio.proxy;

/**
 * Identifies the current user.
 */
public interface UserProfile {
    String getUserName();

    String getUserId();
}
