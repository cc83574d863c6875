/*
 * String resource ids, copied from R.string, for the form's empty-input and password hints, its
 * login and SMS-send errors, the SMS sending toast and the SMS warning.
 */
package com.velnovio.login;

/**
 * 登录字符串
 */
public final class LoginStrings {
    public static final int emptyInputHint = R.string.emptyInputHint;
    public static final int loginError = R.string.loginError;
    public static final int passwordHint = R.string.passwordHint;
    public static final int sendSmsError = R.string.sendSmsError;
    public static final int smsSendingToast = R.string.smsSendingToast;
    public static final int smsWarning = R.string.smsWarning;
}
