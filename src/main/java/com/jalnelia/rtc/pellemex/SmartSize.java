/*
 * Stores a width and height as an android.util.Size and caches the larger and smaller side, so
 * sizes can be compared regardless of orientation; for 720x1280 the long side is 1280, the short
 * side 720, and toString prints them as long x short.
 */
package com.jalnelia.rtc.pellemex;

import android.util.Size;

public final class SmartSize {
    private int longSide;
    private Size size;
    private int shortSide;

    public SmartSize(int width, int height) {
        Size size = new Size(width, height);
        this.size = size;
        this.longSide = Math.max(size.getWidth(), this.size.getHeight());
        this.shortSide = Math.min(this.size.getWidth(), this.size.getHeight());
    }

    public final int getLongSide() {
        return this.longSide;
    }

    public final int getShortSide() {
        return this.shortSide;
    }

    @Override
    public String toString() {
        return "SmartSize(" + this.longSide + "x" + this.shortSide + ')';
    }
}
