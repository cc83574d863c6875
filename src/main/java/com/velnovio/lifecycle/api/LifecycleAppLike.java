package com.velnovio.lifecycle.api;

import android.content.Context;

/**
 * A module's start hook. attach runs onAttach and then onCreate; a module overrides the one it
 * needs. Lower priorities run first.
 */
public interface LifecycleAppLike {
    int getPriority();

    default void attach(Context context) {
        onAttach(context);
        onCreate(context);
    }

    default void onAttach(Context context) {
    }

    default void onCreate(Context context) {
    }
}
