/*
 * A callback interface with a single no-argument notification, onFactoryReady.
 */
package com.base.common.web.factory;

public interface WebFactoryListener {
    void onFactoryReady();
}
