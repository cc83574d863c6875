/*
 * Animation resource ids, copied from R.anim, for entering, exiting and the two pop transitions.
 */
package com.velnovio.login;

/**
 * 登录页切换动画
 */
public final class LoginAnims {
    public static final int enterAnim = R.anim.enter_anim;
    public static final int exitAnim = R.anim.exit_anim;
    public static final int popEnterAnim = R.anim.pop_enter_anim;
    public static final int popExitAnim = R.anim.pop_exit_anim;
}
