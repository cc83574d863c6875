package com.belvonix.core;

import java.util.Map;

/**
 * Menu entry that gets the context it was picked in: the map holds the current activity under
 * "target".
 */
public interface DebugHandler extends DebugItem {
    void handler(Map<String, Object> map);
}
