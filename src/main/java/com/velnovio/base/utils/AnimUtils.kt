/*
 * Animates a view's layout height from its current pixel height to a target, using a linear 0-to-1
 * ValueAnimator whose fraction is turned into a height and written back through the view's layout
 * params on every frame. When the view's context is a FragmentActivity, the animation is tied to
 * that activity's lifecycle: an observer cancels it on destroy, and the observer is removed once
 * the animation ends.
 */
package com.velnovio.base.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

object AnimUtils {
    private fun updateViewHeight(
        node: View,
        oldValue: Int, newValue: Int,
        valueAnimator: ValueAnimator
    ) {
        // The animator runs from 0 to 1, so this is the fraction of the way from the old height to
        // the new one.
        val curValue: Float = valueAnimator.animatedValue as Float
        // For example, old 100, new 300 and fraction 0.25 give 100 + 200 * 0.25 = 150; toInt
        // truncates toward zero, and a shrink works the same way with a negative difference.
        val v: Int = (oldValue + (newValue - oldValue) * curValue).toInt()
        val params = node.layoutParams
        params.height = v
        // Assigning the params back, rather than only mutating them, makes the view request a new
        // layout so the height takes effect.
        node.layoutParams = params
    }

    fun animateHeight(nodeToHeight: View, finalHeight: Int, duration: Int?) {
        //获得当前高度  ，也就是开始动画高度
        val oldHeight = nodeToHeight.height
        val valueAnimator = ValueAnimator.ofFloat(0f, 1f)
        valueAnimator.interpolator = LinearInterpolator()
        valueAnimator.addUpdateListener { valueAnimator: ValueAnimator ->
            updateViewHeight(
                nodeToHeight,
                oldHeight,
                finalHeight,
                valueAnimator
            )
        }
        // A null duration is treated as 0 ms. The start height was captured before this point, so
        // later frames all interpolate from that one value.
        valueAnimator.setDuration((duration ?: 0).toLong()).start()
        val context = nodeToHeight.context
        if (context is FragmentActivity) {
            val observer = object : DefaultLifecycleObserver {
                override fun onDestroy(owner: LifecycleOwner) {
                    valueAnimator.cancel()
                }
            }
            context.lifecycle.addObserver(observer)
            valueAnimator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Cancelling an Animator also delivers onAnimationEnd, so the observer is
                    // detached whether the animation finishes or is cancelled on destroy.
                    context.lifecycle.removeObserver(observer)
                }
            })
        }
    }

    fun animateHeightSafe(nodeToHeight: View, finalHeight: Int, duration: Int?) {
        nodeToHeight.height
        animateHeight(nodeToHeight, finalHeight, duration)
    }
}
