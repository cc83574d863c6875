package com.cydalor.interpolator

/**
 * The stroke renderers' accelerating curve: the framework's AccelerateInterpolator.
 */
typealias AccelerateInterpolator = android.view.animation.AccelerateInterpolator
