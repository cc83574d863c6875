/*
 * Exposes string resource IDs from this package's R class as int constants: a title and a subtitle
 * for each of the ZERO, ONE and OTHER team cases, plus the SMS code, invalid phone number and SMS
 * countdown strings.
 */
package com.lanrivex.res;

/**
 * 字符串资源
 */
public final class StringIds {
    public static final int TEAM_ONE_SUBTITLE = R.string.TEAM_ONE_SUBTITLE;
    public static final int TEAM_ONE_TITLE = R.string.TEAM_ONE_TITLE;
    public static final int TEAM_OTHER_SUBTITLE = R.string.TEAM_OTHER_SUBTITLE;
    public static final int TEAM_OTHER_TITLE = R.string.TEAM_OTHER_TITLE;
    public static final int TEAM_ZERO_SUBTITLE = R.string.TEAM_ZERO_SUBTITLE;
    public static final int TEAM_ZERO_TITLE = R.string.TEAM_ZERO_TITLE;
    public static final int getSmsCode = R.string.getSmsCode;
    public static final int phoneNumberInvalid = R.string.phoneNumberInvalid;
    public static final int smsCountdownFormat = R.string.smsCountdownFormat;
}
