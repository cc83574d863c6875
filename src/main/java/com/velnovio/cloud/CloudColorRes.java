/*
 * Holds public copies of the R.color members of the same names in a final class of constants.
 */
package com.velnovio.cloud;

/**
 * 云盘颜色
 */
public final class CloudColorRes {
    public static final int close_text = R.color.close_text;
    public static final int cloud_page_bg = R.color.cloud_page_bg;
    public static final int errorColor = R.color.errorColor;
    public static final int pager_background = R.color.pager_background;
    public static final int status_bar = R.color.status_bar;
    public static final int status_bar_color = R.color.status_bar_color;
    public static final int transferringColor = R.color.transferringColor;
}
