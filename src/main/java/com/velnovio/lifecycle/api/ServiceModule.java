package com.velnovio.lifecycle.api;

import java.util.Map;

/**
 * A module's services, keyed by the interface each one serves.
 */
public interface ServiceModule {
    Map<Class, Object> services();
}
