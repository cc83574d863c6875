package com.velnovio.base.android;

import android.animation.LayoutTransition;
import android.view.View;
import android.view.ViewGroup;

/**
 * Abstract because startTransition is left for each subclass; endTransition does nothing here.
 */
public abstract class TransitionAdapter implements LayoutTransition.TransitionListener {

    @Override
    public void endTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
    }

}
