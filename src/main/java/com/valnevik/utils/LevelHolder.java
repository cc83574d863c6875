/*
 * Holds one int level given at construction, plus a shared default.
 */
package com.valnevik.utils;

public class LevelHolder {

    public static int DEFAULT_LEVEL = 1;
    private int level;

    public LevelHolder(int level) {
        this.level = level;
    }
}
