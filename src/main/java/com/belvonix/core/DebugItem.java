package com.belvonix.core;

/**
 * An entry of the debug menu: a DebugAction or a DebugHandler.
 */
public interface DebugItem {
}
