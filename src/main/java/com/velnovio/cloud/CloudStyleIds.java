package com.velnovio.cloud;

public final class CloudStyleIds {
    public static final int primaryStyle;
    public static final int secondaryStyle;

    static {
        primaryStyle = R.style.primaryStyle;
        secondaryStyle = R.style.secondaryStyle;
    }
}
