package com.velnovio.data_module;

import com.genyuan.meeting.R;

/**
 * Holds a single int constant and nothing else.
 */
public final class MemberResultProvider {
   public static final int resId = R.string.resId;
}
