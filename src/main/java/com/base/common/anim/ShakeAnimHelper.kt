/*
 * Builds a 600 ms linear horizontal shake: the view moves 20 px right, back, 20 px left and back
 * to 0, ending where it started.
 */
package com.base.common.anim

import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.LinearInterpolator

class ShakeAnimHelper {
    companion object {

        fun createShakeAnimator(view: View?): ObjectAnimator {
            val translationXAnimator =
                ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0f, 20f, 0f, -20f, 0f)
                    .setDuration(600)
            translationXAnimator.interpolator = LinearInterpolator()
            return translationXAnimator
        }
    }
}
