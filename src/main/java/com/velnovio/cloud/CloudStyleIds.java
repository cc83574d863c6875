/*
 * Holds two style resource ids as constants, set once in the static initializer.
 */
package com.velnovio.cloud;

public final class CloudStyleIds {
    public static final int primaryStyle;
    public static final int secondaryStyle;

    static {
        primaryStyle = 2131951899;
        secondaryStyle = 2131952767;
    }
}
