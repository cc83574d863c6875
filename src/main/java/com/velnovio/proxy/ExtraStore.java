/*
 * Declares string key-value puts and two map views: all extras and pending ones.
 */
package com.velnovio.proxy;

import java.util.Map;

public interface ExtraStore {
    void putExtra(String key, String value);

    Map<String, String> getExtras();

    Map<String, String> getPending();
}
