package com.velnovio.proxy;

import java.io.File;

/**
 * Identifier and token for the current session.
 */
public interface SessionInfo {
    String getSessionId();

    String getSessionToken();

    /**
     * The app's own writable directory.
     */
    File getDirectory();
}
