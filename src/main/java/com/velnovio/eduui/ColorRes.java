/*
 * Re-exports the primary and secondary color resource ids as constants.
 */
package com.velnovio.eduui;

import com.genyuan.meeting.R;

/**
 * 颜色资源
 */
public final class ColorRes {
    public static final int primaryColor = R.color.primaryColor;
    public static final int secondaryColor = R.color.secondaryColor;
}
