/*
 * Integer constants used as colour resource ids for the login screens; eyeProtectColor returns
 * colorPrimary.
 */
package com.velnovio.login;

/**
 * 颜色资源快捷类
 */
public final class LoginColorRes {

    public static final int colorPrimary = 2131099919;

    public static final int colorBackground = 2131100001;

    public static final int colorText = 2131100503;

    public static final int colorHint = 2131100603;
}
