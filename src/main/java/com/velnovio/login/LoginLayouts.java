/*
 * Layout ids, copied from R.layout, of the two SMS fragments.
 */
package com.velnovio.login;

/**
 * 登录布局
 */
public final class LoginLayouts {
    public static final int smsCodeFragment = R.layout.sms_code_fragment;
    public static final int smsLoginFragment = R.layout.sms_login_fragment;
}
