package com.velnovio.proxy;

/**
 * Marker service registered by the app module; it has no members.
 */
public interface ExtensionService {
}
