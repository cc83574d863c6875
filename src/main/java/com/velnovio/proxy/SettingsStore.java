/*
 * Declares a typed key-value store with one put per type, a getString with no default, and getters
 * that take a default. The short getBoolean, getInt, getLong and put forward to those.
 */
package com.velnovio.proxy;

public interface SettingsStore {
    void putString(String key, String value);

    String getString(String key);

    void putInt(String key, int value);

    void putLong(String key, long value);

    String getStringOr(String key, String defaultValue);

    void putBoolean(String key, boolean value);

    int getIntOr(String key, int defaultValue);

    boolean getBooleanOr(String key, boolean defaultValue);

    void putObject(String key, Object value);

    long getLongOr(String key, long defaultValue);

    default boolean getBoolean(String key, boolean defaultValue) {
        return getBooleanOr(key, defaultValue);
    }

    default int getInt(String key, int defaultValue) {
        return getIntOr(key, defaultValue);
    }

    default long getLong(String key, long defaultValue) {
        return getLongOr(key, defaultValue);
    }

    /**
     * put covers only String values; other types use their typed put.
     */
    default void put(String key, String value) {
        putString(key, value);
    }
}
