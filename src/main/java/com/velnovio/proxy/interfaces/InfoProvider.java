/*
 * Read-only contract exposing a name, an integer code, a timestamp and a version.
 */
package com.velnovio.proxy.interfaces;

public interface InfoProvider {
    String getName();

    int getCode();

    long getTimestamp();

    int getVersion();
}
