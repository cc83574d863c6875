/*
 * Exposes styleable data from this package's R class for a blur view and a countdown switch view.
 */
package com.lanrivex.res;

/**
 * 自定义属性
 */
public final class StyleableIds {
    public static final int BLUR_RADIUS = R.styleable.BlurView_blurRadius;
    /**
     * The int[] fields are the attribute sets passed to obtainStyledAttributes; the int fields are
     * indexes into the resulting TypedArray, not resource IDs.
     */
    public static final int[] BLUR_VIEW = R.styleable.BlurView;
    public static final int DOWN_SAMPLE_FACTOR = R.styleable.BlurView_downSampleFactor;
    public static final int OVERLAY_COLOR = R.styleable.BlurView_overlayColor;
    public static final int[] countDownSwitchView = R.styleable.CountDownSwitchView;
    public static final int countDownSwitchViewDigitHeight = R.styleable.CountDownSwitchView_cdsvDigitHeight;
    public static final int countDownSwitchViewDigitWidth = R.styleable.CountDownSwitchView_cdsvDigitWidth;
    public static final int countDownSwitchViewTextColor = R.styleable.CountDownSwitchView_cdsvTextColor;
}
