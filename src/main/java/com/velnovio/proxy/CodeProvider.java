package com.velnovio.proxy;

/**
 * Supplies one integer code.
 */
public interface CodeProvider {
    int getCode();
}
