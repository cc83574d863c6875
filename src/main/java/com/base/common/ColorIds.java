/*
 * Exposes five color resource ids from R.color as constants, each field named exactly as its color
 * entry.
 */
package com.base.common;

import com.genyuan.meeting.R;

/**
 * 颜色资源
 */
public final class ColorIds {
    public static final int EYE_PROTECT_COLOR = R.color.EYE_PROTECT_COLOR;
    public static final int EYE_PROTECT_COLOR_DEFAULT = R.color.EYE_PROTECT_COLOR_DEFAULT;
    public static final int STATUS_BAR_COLOR = R.color.STATUS_BAR_COLOR;
    public static final int text_disabled = R.color.text_disabled;
    public static final int text_enabled = R.color.text_enabled;
}
