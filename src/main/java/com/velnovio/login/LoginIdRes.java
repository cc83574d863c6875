/*
 * View id resources, copied from R.id, for the login form, the top and bottom errors, the success
 * area and the environment list. Some names, such as fragmentContainer, passwordInput, phoneInput
 * and submitButton, also appear in LoginIds. Both classes read the same R.id field for these, so
 * each pair holds one value.
 */
package com.velnovio.login;

/**
 * 登录视图 id
 */
public final class LoginIdRes {
    /**
     * Each value is an int resource id, usable only for view lookups and not as an index or count.
     */
    public static final int backButton = R.id.backButton;
    public static final int bottomErrorLayout = R.id.bottomErrorLayout;
    public static final int bottomErrorText = R.id.bottomErrorText;
    public static final int bottomLayout = R.id.bottomLayout;
    public static final int confirmInput = R.id.confirmInput;
    public static final int envItemText = R.id.envItemText;
    public static final int envList = R.id.envList;
    public static final int formLayout = R.id.formLayout;
    public static final int fragmentContainer = R.id.fragmentContainer;
    public static final int getSmsView = R.id.getSmsView;
    public static final int hostText = R.id.hostText;
    public static final int passwordInput = R.id.passwordInput;
    public static final int phoneInput = R.id.phoneInput;
    public static final int scrollView = R.id.scrollView;
    public static final int submitButton = R.id.submitButton;
    public static final int successLayout = R.id.successLayout;
    public static final int tipText = R.id.tipText;
    public static final int titleText = R.id.titleText;
    public static final int topErrorLayout = R.id.topErrorLayout;
    public static final int topErrorText = R.id.topErrorText;
    public static final int verifyButton = R.id.verifyButton;
}
