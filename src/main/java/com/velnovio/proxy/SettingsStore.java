package com.velnovio.proxy;

/**
 * Key-value settings store. The getXOr methods take a fallback for when a key has no value;
 * getString has no fallback parameter.
 */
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
}
