package com.velnovio.login;

public final class LoginStringRes {
    public static final int loginErrorTip = R.style.loginErrorTip;

    public static final int loginSuccessTip = R.style.loginSuccessTip;

    public static final int confirmPasswordHint = R.string.confirmPasswordHint;
    public static final int passwordHint = R.string.passwordHint;
    public static final int passwordInvalid = R.string.passwordInvalid;
    public static final int passwordMismatch = R.string.passwordMismatch;
    public static final int phoneWarning = R.string.phoneWarning;
    public static final int resetSuccess = R.string.resetSuccess;
    public static final int smsSent = R.string.smsSent;
}
