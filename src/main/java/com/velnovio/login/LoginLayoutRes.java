/*
 * Layout ids, copied from R.layout, for the SMS login activity, the SMS reset fragment, and the
 * environment popup and its item.
 */
package com.velnovio.login;

/**
 * 登录布局
 */
public final class LoginLayoutRes {
    public static final int activitySmsLogin = R.layout.activity_sms_login;
    public static final int fragmentSmsReset = R.layout.fragment_sms_reset;
    public static final int itemEnvironment = R.layout.item_environment;
    public static final int popupEnvironment = R.layout.popup_environment;
}
