/*
 * Every field copies the R.dimen member of the same name, so these are dimension resources, not
 * colors.
 */
package com.velnovio.cloud;

/**
 * 云盘尺寸
 */
public final class CloudColorValues {
    public static final int guide_height = R.dimen.guide_height;
    public static final int guide_offset_x = R.dimen.guide_offset_x;
    /**
     * The _alt and _toggled fields read separate R.dimen members; nothing here chooses between
     * them.
     */
    public static final int guide_offset_x_alt = R.dimen.guide_offset_x_alt;
    public static final int guide_offset_y = R.dimen.guide_offset_y;
    public static final int guide_width = R.dimen.guide_width;
    public static final int tab_text_size = R.dimen.tab_text_size;
    public static final int tab_text_size_alt = R.dimen.tab_text_size_alt;
    public static final int tab_text_size_toggled = R.dimen.tab_text_size_toggled;
}
