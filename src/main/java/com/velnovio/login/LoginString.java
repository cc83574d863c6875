/*
 * String resource ids, copied from R.string, for the agreement text, the privacy agreement and
 * policy, and the user agreement with its title.
 */
package com.velnovio.login;

/**
 * 登录字符串
 */
public final class LoginString {
    public static final int AGREEMENT = R.string.AGREEMENT;
    public static final int PrivacyAgreement = R.string.PrivacyAgreement;
    public static final int PrivacyPolicy = R.string.PrivacyPolicy;
    public static final int UserAgreement = R.string.UserAgreement;
    public static final int UserAgreementTitle = R.string.UserAgreementTitle;
}
