/*
 * Exposes twenty digit drawable resource IDs from this package's R class as int constants, one
 * digit set and one digit_next set, each indexed 0 through 9.
 */
package com.lanrivex.res;

/**
 * 图片资源
 */
public final class DrawableIds {
    public static final int digit0 = R.drawable.digit0;
    public static final int digit1 = R.drawable.digit1;
    public static final int digit2 = R.drawable.digit2;
    public static final int digit3 = R.drawable.digit3;
    public static final int digit4 = R.drawable.digit4;
    public static final int digit5 = R.drawable.digit5;
    public static final int digit6 = R.drawable.digit6;
    public static final int digit7 = R.drawable.digit7;
    public static final int digit8 = R.drawable.digit8;
    public static final int digit9 = R.drawable.digit9;
    /**
     * The digitNext fields are camel-cased while their resources are named digit_next0 to
     * digit_next9; digitNextN always maps to the resource ending in N.
     */
    public static final int digitNext0 = R.drawable.digit_next0;
    public static final int digitNext1 = R.drawable.digit_next1;
    public static final int digitNext2 = R.drawable.digit_next2;
    public static final int digitNext3 = R.drawable.digit_next3;
    public static final int digitNext4 = R.drawable.digit_next4;
    public static final int digitNext5 = R.drawable.digit_next5;
    public static final int digitNext6 = R.drawable.digit_next6;
    public static final int digitNext7 = R.drawable.digit_next7;
    public static final int digitNext8 = R.drawable.digit_next8;
    public static final int digitNext9 = R.drawable.digit_next9;
}
