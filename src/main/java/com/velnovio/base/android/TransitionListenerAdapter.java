package com.velnovio.base.android;

import android.animation.LayoutTransition;
import android.view.View;
import android.view.ViewGroup;

import kotlin.h;

/**
 * endTransition does nothing here; subclasses override it when they need the callback.
 */
@h
public class TransitionListenerAdapter implements LayoutTransition.TransitionListener {

    @Override
    public void endTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
    }

}
