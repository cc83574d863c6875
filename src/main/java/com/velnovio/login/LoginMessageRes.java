/*
 * Ids of three switch-server tip strings, copied from R.string and numbered 0 to 2.
 */
package com.velnovio.login;

/**
 * 登录提示
 */
public final class LoginMessageRes {
    public static final int switchServer0Tip = R.string.switchServer0Tip;
    public static final int switchServer1Tip = R.string.switchServer1Tip;
    public static final int switchServer2Tip = R.string.switchServer2Tip;
}
