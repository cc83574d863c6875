/*
 * Keeps a process-wide registry of stroke settings and log switches, stored as AppConfig services
 * and reached through the cache companion and its two aliases. Each getter looks a service up by
 * class and falls back to null, false or the given input when none is registered. The init block
 * runs on first use of the companion: it fills curves with four spring curves and registers
 * default path, pressure, interpolator and smoothing providers. Stage logging needs both the
 * LogSwitch and that stage's own sink to be on.
 */
package com.cydalor

import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.util.Log
import android.view.View
import com.velnovio.proxy.AppConfig
import io.reactivex.functions.Function

class StrokeLogger {
    companion object cache {
        val isEnabled: Boolean get() = getConfig(FlagProvider::class.java)?.isOn() ?: false

        /** Gets matrix for stroke */
        fun getStrokeMatrix(stroke: HGraphicsStroke): Matrix? = 
            getConfig(MatrixProvider::class.java)?.getMatrix(stroke)

        /** Adjusts flag boolean */
        fun adjustFlag(value: Boolean): Boolean = 
            getConfig(FlagFilter::class.java)?.filter(value) ?: value

        /** Configures paint */
        fun applyPaint(paint: Paint, stroke: HGraphicsStroke) {
            getConfig(PaintConfigurer::class.java)?.configure(paint, stroke)
        }

        /** Adjusts integer value */
        fun adjustInt(value: Int): Int = 
            getConfig(IntFilter::class.java)?.filter(value) ?: value

        /** Adjusts index values */
        fun adjustWidth(index: Int): Int = 
            getConfig(IntAdjuster::class.java)?.adjust(index) ?: index

        /** Gets paths for stroke */
        fun getStrokePaths(stroke: HGraphicsStroke): List<Path>? = 
            getConfig(PathProvider::class.java)?.pathsOf(stroke)

        /** Gets configuration by key */
        fun <T : Any> getConfig(t: Class<T>): T? =
            AppConfig.getService(t) 


        /** Gets curve cache map */
        val cacheMap: Map<Int, Pair<Pair<Float, Float>, Function<Float, Float>>> get() = curveMap()

        /** Applies background color */
        fun applyBackground(view: View) {
            // Without a StrokeStyle, the view keeps its current background.
            getConfig(StrokeStyle::class.java)?.let {
                view.setBackgroundColor(it.color)
            }
        }

        /** Logs message if enabled */
        fun logIfEnabled(stage: Int, message: String) {
            // Logs only when the LogSwitch and the sink of its entry for stage are both on; a null
            // service, items or entry counts as off.
            if (getConfig(LogSwitch::class.java)?.isOn() == true && getConfig(LogSwitch::class.java)?.items?.get(stage)?.penLogProxy?.isOn() == true) {
                Log.d("inkdev_stroke", message)
            }
        }

        @JvmStatic
        fun logLazy(stage: Int, message: () -> String) {
            // The message lambda runs only when logging is enabled, so the text is not built
            // otherwise.
            if (getConfig(LogSwitch::class.java)?.isOn() == true && getConfig(LogSwitch::class.java)?.items?.get(stage)?.penLogProxy?.isOn() == true) {
                Log.d("inkdev_stroke", message())
            }
        }

        fun <T : Any> setConfig(t: Class<T>, any: T) {
            AppConfig.registerLegacy(t, any)
        }

        private val legacyCurves = mutableMapOf<Int, Pair<Float, Function<Float, Float>>>()
        /**
         * Maps a curve id to its two parameters and the spring curve built from them. It has to be
         * initialized before the init block writes to it, and Kotlin runs initializers in text
         * order.
         */
        private val curves = mutableMapOf<Int, Pair<Pair<Float, Float>, Function<Float, Float>>>()

        /**
         * Returns the live mutable map, the same instance that cacheMap exposes read-only, so a
         * change made through either is seen by both.
         */
        @JvmStatic
        fun curveMap() = curves

        /** Logs stroked stage if enabled */
        @JvmStatic
        fun log(stage: Int, message: String) = logIfEnabled(stage, message)

        @JvmStatic
        fun logStrokeLazy(stage: Int, message: () -> String) = 
            logLazy(stage, message)

        /**
         * Keys 1 to 4 each store their parameter pair beside the curve built from the same two
         * values.
         */
        init {
            // Initialize curve definitions
            curves[1] = Pair(
                Pair(2f, 0.09f),
                createSpringCurve(2f, 0.09f)
            )
            curves[2] = Pair(
                Pair(3f, 0.11f),
                createSpringCurve(3f, 0.11f)
            )
            curves[3] = Pair(
                Pair(6f, 0.44f),
                createSpringCurve(6f, 0.44f)
            )
            curves[4] = Pair(
                Pair(6f, 0.5f),
                createSpringCurve(6f, 0.5f)
            )

            // Configure default providers
            setConfig(PathProvider::class.java, createStrokePathProvider())
            setConfig(PressureCurve::class.java, createProgressCurve())

            // The type argument is ignored; every type gets easeOutCubic applied twice.
            setConfig(InterpolatorFunction::class.java, object : InterpolatorFunction {
                override fun interpolate(type: Int, x: Float) = easeOutCubic(easeOutCubic(x))
            })

            setConfig(SmoothingConfig::class.java, object : SmoothingConfig {
                // Scales by 20/19200. Example: a board width of 960 gives 960 × 2 × 10 / 19200 = 1.0.
                override fun smooth(boardWidth: Int) = boardWidth * factor() * 10f / 19200
                fun factor() = 2
            })
        }
    }
}

/** The stroke config registry is StrokeLogger's companion. */
typealias CacheConfigRegistry = StrokeLogger.cache

/**
 * A second alias for the same singleton, so calls through PenLog or CacheConfigRegistry share one
 * set of curves and configs.
 */
typealias PenLog = StrokeLogger.cache
