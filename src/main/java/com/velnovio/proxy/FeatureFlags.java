/*
 * Declares two boolean queries that an implementation answers for its callers.
 */
package com.velnovio.proxy;

public interface FeatureFlags {
    boolean isBiFengEnable();

    boolean isLogOpen();
}
