/*
 * Exposes color resource IDs from this package's R class as int constants: start and end colors
 * for a left and a right side, primary and secondary colors, a dot color, and active and inactive
 * mic bar colors.
 */
package com.lanrivex.res;

/**
 * 颜色资源
 */
public final class ColorIds {
    public static final int COLOR_LEFT_END = R.color.COLOR_LEFT_END;
    public static final int COLOR_LEFT_START = R.color.COLOR_LEFT_START;
    public static final int COLOR_PRIMARY = R.color.COLOR_PRIMARY;
    public static final int COLOR_RIGHT_END = R.color.COLOR_RIGHT_END;
    public static final int COLOR_RIGHT_START = R.color.COLOR_RIGHT_START;
    public static final int COLOR_SECONDARY = R.color.COLOR_SECONDARY;
    public static final int dotColor = R.color.dotColor;
    public static final int micBarActive = R.color.micBarActive;
    public static final int micBarInactive = R.color.micBarInactive;
}
