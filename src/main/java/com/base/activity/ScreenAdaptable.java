package com.base.activity;

/**
 * Screen adaptation contract: the design size in dp the screen is laid out against, and whether
 * that size is a width (true) or a height (false).
 */
public interface ScreenAdaptable {

    float getScreenSizeInDp();

    boolean isScreenBaseOnWidth();
}
