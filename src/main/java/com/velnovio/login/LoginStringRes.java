package com.velnovio.login;

public final class LoginStringRes {
    /**
     * Fixed string ids; if resources are regenerated and these no longer match, the wrong text
     * appears.
     */
    public static final int loginErrorTip = 2131951924;

    public static final int loginSuccessTip = 2131952766;
}
