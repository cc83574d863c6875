package com.belvonix.core;

/**
 * Menu entry that just runs.
 */
public interface DebugAction extends DebugItem {
    void call();
}
