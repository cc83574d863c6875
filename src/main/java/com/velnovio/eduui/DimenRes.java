/*
 * Re-exports four dimension resource ids, from extra large down to small, as constants for the UI
 * module.
 */
package com.velnovio.eduui;

import com.genyuan.meeting.R;

/**
 * 尺寸资源
 */
public final class DimenRes {
    public static final int extraLargeDimen = R.dimen.extraLargeDimen;
    public static final int largeDimen = R.dimen.largeDimen;
    public static final int mediumDimen = R.dimen.mediumDimen;
    public static final int smallDimen = R.dimen.smallDimen;
}
