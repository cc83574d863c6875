/*
 * Exposes interaction-prompt string resource IDs, taken from the app R class, as public int
 * constants so code in this package can refer to them without importing R.
 */
package com.jalnelia.youkelib;

import com.genyuan.meeting.R;

/**
 * 互动提示字符串
 */
public final class PellemexStringIds {
    public static final int deviceLimitTip = R.string.deviceLimitTip;
    public static final int praiseAllTip = R.string.praiseAllTip;
    public static final int rebalanceTip = R.string.rebalanceTip;
    public static final int revokeAllTip = R.string.revokeAllTip;
    public static final int speakerLimitTip = R.string.speakerLimitTip;
    public static final int stageLimitTip = R.string.stageLimitTip;
}
