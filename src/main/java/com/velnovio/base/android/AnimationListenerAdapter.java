/*
 * Gives the end and repeat callbacks empty bodies, so a subclass must supply only onAnimationStart
 * and may override the others.
 */
package com.velnovio.base.android;

import android.view.animation.Animation;

public abstract class AnimationListenerAdapter implements Animation.AnimationListener {
    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
