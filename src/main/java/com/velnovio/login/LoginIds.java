/*
 * A second set of login view ids, copied from R.id. The fields fragmentContainer, passwordInput,
 * phoneInput and submitButton read the same R.id fields as their namesakes in LoginIdRes, so both
 * classes agree on those values.
 */
package com.velnovio.login;

/**
 * 登录视图 id
 */
public final class LoginIds {
    public static final int backDoorView = R.id.backDoorView;
    public static final int clearButton = R.id.clearButton;
    public static final int errorLayout = R.id.errorLayout;
    public static final int forgotPasswordEntry = R.id.forgotPasswordEntry;
    public static final int fragmentContainer = R.id.fragmentContainer;
    public static final int navButton = R.id.navButton;
    public static final int overlayContainer = R.id.overlayContainer;
    public static final int passwordInput = R.id.passwordInput;
    public static final int phoneInput = R.id.phoneInput;
    public static final int smsInput = R.id.smsInput;
    public static final int submitButton = R.id.submitButton;
    public static final int warningText = R.id.warningText;
}
