package com.belvonix.core;

import java.util.Map;

/**
 * Adds the menu entries of one page, named by its DebugTarget annotation, to the map (title to
 * entry).
 */
public interface DebugRegister {
    void registerDebug(Map<String, DebugItem> map);
}
