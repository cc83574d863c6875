/*
 * Callback that reports a single boolean outcome.
 */
package com.jalnelia.aclass.fragment;

public interface ResultCallback {
    void onResult(boolean result);
}
