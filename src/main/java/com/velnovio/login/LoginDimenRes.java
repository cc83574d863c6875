package com.velnovio.login;

public final class LoginDimenRes {
    public static final int loginIconSize = R.dimen.loginIconSize;
}
