/*
 * Mirrors string resource IDs from the app R class as public constants in this package; each field
 * copies the R.string entry of the identical name, so adding a string means adding both the
 * resource and a matching line here.
 */
package com.jalnelia.youkelib;

import com.genyuan.meeting.R;

/**
 * 字符串资源
 */
public final class StringIds {
    /**
     * These two constants use upper-case names, unlike the rest, but still point to R.string
     * entries spelled exactly the same.
     */
    public static final int NO_SIGNAL = R.string.NO_SIGNAL;
    public static final int WIRED_NETWORK = R.string.WIRED_NETWORK;
    /**
     * The errorMessage fields cover 111 through 122 with no gaps in the numbering.
     */
    public static final int errorMessage111 = R.string.errorMessage111;
    public static final int errorMessage112 = R.string.errorMessage112;
    public static final int errorMessage113 = R.string.errorMessage113;
    public static final int errorMessage114 = R.string.errorMessage114;
    public static final int errorMessage115 = R.string.errorMessage115;
    public static final int errorMessage116 = R.string.errorMessage116;
    public static final int errorMessage117 = R.string.errorMessage117;
    public static final int errorMessage118 = R.string.errorMessage118;
    public static final int errorMessage119 = R.string.errorMessage119;
    public static final int errorMessage120 = R.string.errorMessage120;
    public static final int errorMessage121 = R.string.errorMessage121;
    public static final int errorMessage122 = R.string.errorMessage122;
    /**
     * The noticeMessage fields are listed in text order, which puts 1000 between 100 and 101; the
     * set is 100 to 110 and 900 to 902.
     */
    public static final int noticeMessage100 = R.string.noticeMessage100;
    public static final int noticeMessage1000 = R.string.noticeMessage1000;
    public static final int noticeMessage101 = R.string.noticeMessage101;
    public static final int noticeMessage102 = R.string.noticeMessage102;
    public static final int noticeMessage103 = R.string.noticeMessage103;
    public static final int noticeMessage104 = R.string.noticeMessage104;
    public static final int noticeMessage105 = R.string.noticeMessage105;
    public static final int noticeMessage106 = R.string.noticeMessage106;
    public static final int noticeMessage107 = R.string.noticeMessage107;
    public static final int noticeMessage108 = R.string.noticeMessage108;
    public static final int noticeMessage109 = R.string.noticeMessage109;
    public static final int noticeMessage110 = R.string.noticeMessage110;
    public static final int noticeMessage900 = R.string.noticeMessage900;
    public static final int noticeMessage901 = R.string.noticeMessage901;
    public static final int noticeMessage902 = R.string.noticeMessage902;
}
