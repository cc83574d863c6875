/*
 * Declares the five abstract toast operations an implementation supplies. The default overloads
 * below each pass their arguments unchanged to one of those five, so callers can use their own
 * method names against a single implementation.
 */
package com.velnovio.proxy;

import android.content.Context;

/**
 * Shows short messages (toasts). launchWithFlag: text, duration, centered; launchWithIds: string
 * id, duration, gravity; launchByName: text, duration; launchSimple: string id, duration;
 * launchWithCode: text, duration, gravity. The other names are the ones callers use for them.
 */
public interface ActionLauncher {
    void launchWithFlag(Context context, String text, int duration, boolean center);

    void launchWithIds(Context context, int resId, int duration, int gravity);

    void launchByName(Context context, String text, int duration);

    void launchSimple(Context context, int resId, int duration);

    void launchWithCode(Context context, String text, int duration, int gravity);

    default void showToast(Context context, String text, int duration) {
        launchByName(context, text, duration);
    }

    /**
     * The String and int resId overloads of showToast differ only in the type of the second
     * parameter, and the compiler picks the target from it.
     */
    default void showToast(Context context, String text, int duration, int gravity) {
        launchWithCode(context, text, duration, gravity);
    }

    default void showToast(Context context, int resId, int duration, int gravity) {
        launchWithIds(context, resId, duration, gravity);
    }

    /**
     * The boolean center flag is the one variant that leaves placement to the implementation; the
     * int overloads take gravity from the caller.
     */
    default void showToast(Context context, String text, int duration, boolean center) {
        launchWithFlag(context, text, duration, center);
    }

    default void show(Context context, int resId, int duration, int gravity) {
        launchWithIds(context, resId, duration, gravity);
    }

    /**
     * Passes a fixed duration of 0 because this overload has no duration parameter.
     */
    default void show(Context context, String text, int gravity) {
        launchWithCode(context, text, 0, gravity);
    }

    /**
     * Despite the name, this passes the caller's gravity through unchanged, as showCenterTip does,
     * and nothing here centers the toast.
     */
    default void showCenterToast(Context context, String text, int duration, int gravity) {
        launchWithCode(context, text, duration, gravity);
    }

    default void showCenterTip(Context context, int resId, int duration, int gravity) {
        launchWithIds(context, resId, duration, gravity);
    }

    default void showMessage(Context context, String text, int duration) {
        launchByName(context, text, duration);
    }

    default void launch(Context context, String text, int duration, int gravity) {
        launchWithCode(context, text, duration, gravity);
    }

    default void launch(Context context, int resId, int duration, int gravity) {
        launchWithIds(context, resId, duration, gravity);
    }
}
