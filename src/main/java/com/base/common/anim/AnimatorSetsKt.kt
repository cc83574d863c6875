/*
 * Extension builders that fill an AnimatorSet with paired X and Y scale animators under a linear
 * interpolator and return the same set for chaining. Apart from popInWithView, every animator has
 * a null target, so the caller must set one, for example with setTarget, before starting.
 */
@file:JvmName("AnimatorSetsKt")

package com.base.common.anim

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.LinearInterpolator
import com.base.proxy.CourseSession
import com.velnovio.proxy.AppConfig

/**
 * 按课程会话配置选择缩小消失或放大后消失
 */
fun AnimatorSet.applyScaleByConfig(): AnimatorSet {
    // The course session is read on each call. useShrinkAnim true gives a scale of 1 to 0;
    // otherwise the scale goes 1 to 1.2 to 0.
    return if (AppConfig.getConfig(CourseSession::class.java).useShrinkAnim()) shrink() else pulseAndHide()
}

fun AnimatorSet.pulse(): AnimatorSet {
    playTogether(
        ObjectAnimator.ofFloat(null, View.SCALE_X, 1f, 1.2f, 1f),
        ObjectAnimator.ofFloat(null, View.SCALE_Y, 1f, 1.2f, 1f)
    )
    interpolator = LinearInterpolator()
    return this
}

fun AnimatorSet.pulseAndHide(): AnimatorSet {
    playTogether(
        ObjectAnimator.ofFloat(null, View.SCALE_X, 1f, 1.2f, 0f),
        ObjectAnimator.ofFloat(null, View.SCALE_Y, 1f, 1.2f, 0f)
    )
    interpolator = LinearInterpolator()
    return this
}

fun AnimatorSet.shrink(): AnimatorSet {
    playTogether(
        ObjectAnimator.ofFloat(null, View.SCALE_X, 1f, 0f),
        ObjectAnimator.ofFloat(null, View.SCALE_Y, 1f, 0f)
    )
    interpolator = LinearInterpolator()
    return this
}

/**
 * Scale overshoots from 0 to 1.2 and then settles at 1.
 */
fun AnimatorSet.popIn(): AnimatorSet {
    popInWithView(null)
    return this
}

fun AnimatorSet.popInWithView(view: View?): AnimatorSet {
    playTogether(
        ObjectAnimator.ofFloat(view, View.SCALE_X, 0f, 1.2f, 1f),
        ObjectAnimator.ofFloat(view, View.SCALE_Y, 0f, 1.2f, 1f)
    )
    interpolator = LinearInterpolator()
    return this
}
