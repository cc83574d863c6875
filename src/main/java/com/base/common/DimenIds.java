/*
 * Exposes the single dimension id guideCourseMarkOffset from R.dimen.
 */
package com.base.common;

import com.genyuan.meeting.R;

/**
 * 尺寸资源
 */
public final class DimenIds {
    public static final int guideCourseMarkOffset = R.dimen.guideCourseMarkOffset;
}
