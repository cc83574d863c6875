package com.velnovio.login;

/**
 * 颜色资源快捷类
 */
public final class LoginColorRes {

    public static final int colorPrimary = R.color.colorPrimary;

    public static final int colorBackground = R.color.colorBackground;

    public static final int colorText = R.color.colorText;

    public static final int colorHint = R.color.colorHint;
}
