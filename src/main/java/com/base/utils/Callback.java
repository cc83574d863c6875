/*
 * Callback with no arguments and no result, run through call.
 */
package com.base.utils;

public interface Callback {
    void call();
}
