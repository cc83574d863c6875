package com.velnovio.proxy;

/**
 * Identifier and token for the current session.
 */
public interface SessionInfo {
    String getSessionId();

    String getSessionToken();
}
