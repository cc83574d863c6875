/*
 * Factories for easing curves, a per-stroke pressure curve and a stroke path provider.
 */
package com.cydalor

import android.graphics.Path
import io.reactivex.functions.Function

/**
 * Maps 0 to 1 - damp*scale and 1 to exactly 1; with stiffness 0 and damping 0.5, scale is 0.2 and
 * x of 0, 0.5 and 1 give 0, 0.5 and 1. The x == 0.5 branch avoids 0 times Infinity when stiffness
 * is 0.
 */
inline fun createSpringCurve(stiffness: Float, damping: Float): Function<Float, Float> {
  val scale = 1f / Math.sqrt(5.0 * 5.0 + stiffness)
  val damp = damping * 10
  val base = 1 - 0.5f * damp * scale
  return object : Function<Float, Float> {
    override fun apply(x: Float): Float {
      val scaleInner = 1f / Math.sqrt(10.0 * 10.0 * (x - 0.5) * (x - 0.5) + stiffness)
      return (base + (if (x == 0.5f) 0.0 else damp * (x - 0.5) * scaleInner)).toFloat()
    }
  }
}

inline fun easeOutCubic(x: Float): Float {
  return (1 - x).let {
    return@let 1 - (it * it * it)
  }
}

inline fun createProgressCurve(): PressureCurve {
  return object : PressureCurve {
    override fun pressureAt(
        stroke: Int,
        progress: Float
    ): Float {
      // Looked up on every call; falls back to progress itself.
      val wrapCurve: Function<Float, Float>? = StrokeLogger.cache.curveMap()[stroke]?.second
      if (wrapCurve != null) {
        return wrapCurve.apply(progress) ?: progress
      }
      return progress
    }
  }
}

inline fun createStrokePathProvider(): PathProvider {
  return object : PathProvider {
    override fun pathsOf(stroke: HGraphicsStroke): List<Path> {
      return stroke.simplifiedPaths
    }
  }
}
