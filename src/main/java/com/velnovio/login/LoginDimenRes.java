/*
 * Holds one integer constant used as a dimension resource id.
 */
package com.velnovio.login;

public final class LoginDimenRes {
    public static final int loginIconSize = 2131165528;
}
