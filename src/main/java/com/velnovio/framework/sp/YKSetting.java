/*
 * A process-wide settings store over one private SharedPreferences file. getInstance builds it
 * once with double-checked locking. putObject stores JSON text through putString, and getObject
 * parses it back.
 */
package com.velnovio.framework.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

/**
 * The app's settings, kept in one SharedPreferences file; objects are stored as JSON.
 */
public class YKSetting {

    private static final String NAME = "yk_setting";

    /**
     * volatile, so a thread that skips the lock sees a fully built instance.
     */
    private static volatile YKSetting instance;

    private final SharedPreferences preferences;

    private final Gson gson = new Gson();

    private YKSetting(Context context) {
        // Uses the application context, so the singleton holds no activity.
        preferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Only the first call's context is used; later contexts are ignored.
     */
    public static YKSetting getInstance(Context context) {
        if (instance == null) {
            synchronized (YKSetting.class) {
                if (instance == null) {
                    instance = new YKSetting(context);
                }
            }
        }
        return instance;
    }

    public void putString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putObject(String key, Object value) {
        // A null value stores null, which the editor treats as a remove, so getObject then returns
        // null.
        putString(key, value == null ? null : gson.toJson(value));
    }

    /**
     * The object stored under key, or null when there is none or it does not parse as clazz.
     */
    public Object getObject(String key, Class<?> clazz) {
        String json = preferences.getString(key, null);
        // isEmpty covers both a missing key and an empty string.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // A stored JSON "null" also yields null; RuntimeException covers Gson's parse errors.
            return gson.fromJson(json, clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
