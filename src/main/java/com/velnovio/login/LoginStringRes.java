/*
 * Integer string-resource ids for login messages: the first two are fixed literal numbers, while
 * the rest are read from R.string, so only those follow the generated resource class.
 */
package com.velnovio.login;

public final class LoginStringRes {
    public static final int loginErrorTip = 2131951924;

    public static final int loginSuccessTip = 2131952766;

    public static final int confirmPasswordHint = R.string.confirmPasswordHint;
    public static final int passwordHint = R.string.passwordHint;
    public static final int passwordInvalid = R.string.passwordInvalid;
    public static final int passwordMismatch = R.string.passwordMismatch;
    public static final int phoneWarning = R.string.phoneWarning;
    public static final int resetSuccess = R.string.resetSuccess;
    public static final int smsSent = R.string.smsSent;
}
