/*
 * Exposes dimension resource IDs from this package's R class as int constants: an outer radius, a
 * dot radius, two input text sizes, an item gap, and the mic bar's height, radius and width.
 */
package com.lanrivex.res;

/**
 * 尺寸资源
 */
public final class DimenIds {
    public static final int OUTER_RADIUS = R.dimen.OUTER_RADIUS;
    public static final int dotRadius = R.dimen.dotRadius;
    public static final int inputTextSize = R.dimen.inputTextSize;
    public static final int inputTextSizeEmpty = R.dimen.inputTextSizeEmpty;
    public static final int itemGap = R.dimen.itemGap;
    public static final int micBarHeight = R.dimen.micBarHeight;
    public static final int micBarRadius = R.dimen.micBarRadius;
    public static final int micBarWidth = R.dimen.micBarWidth;
}
