/*
 * Hosts a page list view inside an inflated frame and adds pinch zoom and horizontal panning of
 * the zoomed page. Every touch reaches the scale detector first; it scales the page view, sets the
 * horizontal bounds, and shifts translation and vertical scroll toward the pinch focus. While the
 * scale is above 1, horizontal drags past the touch slop are intercepted and move translationX
 * directly, with damping past the bounds. On release, a fast swipe starts a Scroller fling, and
 * settleTranslation either springs the page back inside the bounds or runs one ValueAnimator that
 * follows the fling. pdfScale, the two bounds, lastX/lastY and the shared animator are the state
 * these paths share.
 */
package com.pellemex.pdf

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.VelocityTracker
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.Scroller
import androidx.constraintlayout.widget.ConstraintLayout
import com.velnovio.base.log.DebugLog
import com.velnovio.pdf.ResIdsLayout
import com.velnovio.pdf.ResIdsString
import com.velnovio.proxy.AppConfig
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class ZoomPdfLayout @JvmOverloads constructor(context: Context, set: AttributeSet? = null) :
    ConstraintLayout(context, set) {

    /**
     * Set to the page view's width at the first pinch that starts at scale 1; only that check
     * reads it.
     */
    var oriWidth = 0
    var lastX = 0F
    var lastY = 0F
    var interceptTouchEvent = false
    /**
     * Horizontal bounds of the page view's translationX: the left one is 0 and the right one is 0
     * or negative. Both are only recomputed during a pinch.
     */
    var leftTranslationX = 0F
    var rightTranslationX = 0F
    var currFocusX = 0F
    var currFocusY = 0F
    /**
     * Shared by both animate functions, and each cancels the previous animator before replacing
     * it, so at most one translation animation runs.
     */
    var translationXAnimator: ValueAnimator? = null
    var mVelocityTracker: VelocityTracker? = null
    var pdfView: PdfPageRecyclerView = PdfPageRecyclerView(context)

    /**
     * Only computes fling positions; the animator reads them and applies them as translationX.
     */
    var scroller: Scroller = Scroller(getContext())

    var mDetector: ScaleGestureDetector = ScaleGestureDetector(getContext(),
        object : ScaleGestureDetector.OnScaleGestureListener {
            override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
                AppConfig.getLogger().e(
                    "ResizePdfView",
                    "onScaleBegin  focusX ${detector.focusX}  focusY ${detector.focusY}"
                )
                if (pdfScale == 1f && oriWidth == 0) {
                    oriWidth = pdfView.width
                }
                currFocusX = detector.focusX
                currFocusY = detector.focusY
                return true
            }

            // The gesture's scale factor is amplified by maxResizeScale and the result is clamped
            // to [0.5, 2.5]. For example, a scale of 1 and a factor of 1.1 give 1 + 0.1 × 2.5 =
            // 1.25.
            override fun onScale(detector: ScaleGestureDetector): Boolean {
                val oldScale = pdfScale
                pdfScale = max(
                    0.5F,
                    min((pdfScale + (detector.scaleFactor - 1) * maxResizeScale), maxResizeScale)
                )
                val factor = pdfScale - oldScale

                pdfView.scaleX = pdfScale
                pdfView.scaleY = pdfScale

                leftTranslationX = 0F
                // Right bound is minus the width gained by scaling: a width of 1000 at 1.25 gives
                // -250.
                rightTranslationX = leftTranslationX - (pdfView.width * pdfScale - pdfView.width)

                // Content-space distance of the focus from the page's left edge. With focusX 400,
                // translation 0 and scale 1.25, that gives 320, so translationX drops by 320 ×
                // 0.25 = 80 to keep the focus roughly in place.
                val vector = (currFocusX + abs(pdfView.translationX)) / pdfScale
                pdfView.translationX -= vector * factor
                // Vertical scroll is shifted the same way, using the focus Y without the
                // translation term.
                pdfView.scrollY = (pdfView.scrollY - currFocusY * factor).toInt()

                return true
            }

            override fun onScaleEnd(detector: ScaleGestureDetector) {
                if (pdfScale > 1.2F) {
                    pdfView.zoomTo(pdfScale)
                }
                // Exact equality, so the focus is only cleared when the clamped scale lands
                // exactly on 1.
                if (pdfScale == 1f) {
                    currFocusX = 0F
                    currFocusY = 0F
                }
                settleTranslation()
            }

        })

    /**
     * The bound checks come before the fling check, so a translation out of bounds always springs
     * back even if a fling is running. Otherwise, a running fling is followed until the scroller's
     * duration ends.
     */
    fun settleTranslation() {
        val tx = pdfView.translationX
        val fx = scroller.finalX
        when {
            // Dragged past the right bound: spring back to it
            tx < rightTranslationX -> {
                animateTranslationTo(rightTranslationX)
            }

            // Dragged past the left bound: spring back to it
            tx > leftTranslationX -> {
                animateTranslationTo(leftTranslationX)
            }

            // No fling to follow
            scroller.isFinished -> {
                return
            }

            // Follow the running fling for its remaining duration
            else -> {
                animateTranslationWithDuration(fx.toFloat(), scroller.duration.toLong())
            }
        }
    }

    private fun updateTranslationOnAnimation(
        zoomLayout: ZoomPdfLayout,
        targetX: Float,
        it: ValueAnimator
    ) {
        // Writes the animated value straight to translationX; it is not clamped here.
        zoomLayout.pdfView.translationX = (it.animatedValue as Float)
        AppConfig.getLogger().e(
            "ResizePdfView",
            "onScaleEnd ValueAnimator   from  ${zoomLayout.translationX}  to  $targetX value : ${it.animatedValue}"
        )
    }

    /**
     * Damped distance to move when dragging beyond a bound, given the current
     * overshoot [offset] and the overshoot the raw drag would produce [rawOffset].
     */
    fun computeOverscrollDamping(offset: Float, rawOffset: Float): Float {
        // Both overshoots are taken as fractions of half the view width and capped at 1. The eased
        // difference then decides the move. DecelerateInterpolator(1f) is 1 − (1 − x)². With width
        // 1000, an offset of 250 and a raw offset of 300 give (0.84 − 0.75) × 500 = 45 instead of
        // 50. Once the overshoot reaches half the width, the move is 0.
        val offsetRatio = offset * 1F / (pdfView.width / 2F)
        val rawOffsetRatio = rawOffset * 1F / (pdfView.width / 2F)
        val clampedOffsetRatio = if (offsetRatio >= 1F) 1F else offsetRatio
        val clampedRawOffsetRatio = if (rawOffsetRatio >= 1F) 1F else rawOffsetRatio
        val startInterpolation = interpolator.getInterpolation(clampedOffsetRatio)
        val damped = (interpolator.getInterpolation(clampedRawOffsetRatio) - startInterpolation) * (pdfView.width / 2F)
        val raw = rawOffset - offset
        // Near the bound, the eased value can exceed the raw drag (offset 0, raw 50 gives 95), so
        // the result is capped at the finger's movement.
        return if (damped > raw) raw else damped
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The detector sees every event before children or interception run, so a pinch is
        // recognized even when a child consumes the touches.
        mDetector.onTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    fun stopScroll() {
        if (!scroller.isFinished) {
            scroller.abortAnimation()
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {

        // Any new touch, even at scale 1, stops a running fling.
        stopScroll()

        if (pdfScale <= 1) {
            return super.onInterceptTouchEvent(ev)
        }
        val currentX = ev.rawX
        val currentY = ev.rawY

        when (ev?.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                // A move is only tested when lastX is positive, which normally means a down has
                // been recorded.
                if (lastX > 0) {
                    val moveX = currentX - lastX
                    val moveY = currentY - lastY

                    // Only a mainly horizontal move past the slop is taken over; vertical moves
                    // stay with the child list.
                    if (abs(moveX) > touchSlop && abs(moveX) > abs(moveY)) {
                        interceptTouchEvent = true
                        // The drag takes over from here: a running spring back stops and the page
                        // moves from the current finger position.
                        translationXAnimator?.cancel()
                        lastX = currentX
                        return true
                    }
                }
            }
            MotionEvent.ACTION_DOWN -> {
                interceptTouchEvent = false
                lastX = currentX
                lastY = currentY
            }
        }
        // While moves are checked, lastX and lastY keep their values from the down.
        if (ev.actionMasked != MotionEvent.ACTION_MOVE) {
            lastX = currentX
        }
        return super.onInterceptTouchEvent(ev)
    }

    var touchSlop = 0
    private var minFlingVelocity = 0


    /**
     * Drag handling is only active above scale 1; at scale 1 or below the event goes to the
     * default handling.
     */
    override fun onTouchEvent(ev: MotionEvent): Boolean {


        if (pdfScale <= 1) {
            return super.onTouchEvent(ev)
        }
        // The tracker is created lazily and released on up, so each gesture starts with fresh
        // samples.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain()
        }


        mVelocityTracker?.addMovement(ev)

        val currentX = ev.rawX
        val currentY = ev.rawY

        when (ev.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                // Moves by the per-event delta, because lastX is updated after every event at the
                // end.
                if (lastX > 0) {
                    val moveX = currentX - lastX
                    var newTx = pdfView.translationX + moveX


                    val oriTx = pdfView.translationX
                    if (newTx < rightTranslationX) {
                        // 到顶了，手动计算阻尼

                        val rawOffset =
                            abs(newTx - rightTranslationX)
                        // Current overshoot is counted only if the page is already past the bound,
                        // so a drag that crosses the bound starts its damping from 0.
                        val offset = if (oriTx < rightTranslationX) abs(oriTx - rightTranslationX) else 0F

                        newTx = oriTx - computeOverscrollDamping(
                            offset,
                            rawOffset
                        )
                    }

                    // Mirror case for the left bound: the damped distance is added instead of
                    // subtracted.
                    if (newTx > leftTranslationX) {
                        val rawOffset =
                            abs(newTx - leftTranslationX)
                        val offset = if (oriTx > leftTranslationX) abs(oriTx - leftTranslationX) else 0F
                        newTx = computeOverscrollDamping(
                            offset,
                            rawOffset
                        ) + oriTx
                    }
                    pdfView.translationX = newTx
                    DebugLog.log("ResizePdfView", " pdfView translationX " + pdfView.translationX)

                }
            }
            MotionEvent.ACTION_UP -> {
                // Velocity in pixels per second, divided by the scale. The fling range is
                // unbounded because the animator clamps each frame to the bounds.
                mVelocityTracker?.computeCurrentVelocity(1000)
                val oXVelocity = (mVelocityTracker?.xVelocity ?: 0f)

                val xVelocity = oXVelocity / pdfScale

                if (abs(xVelocity) > minFlingVelocity) {
                    scroller.fling(
                        pdfView.translationX.toInt(),
                        0,
                        xVelocity.toInt(),
                        0,
                        Int.MIN_VALUE,
                        Int.MAX_VALUE,
                        Int.MIN_VALUE,
                        Int.MAX_VALUE
                    )
                }

                // Runs whether or not a fling started; with no fling and in-bounds translation, it
                // does nothing.
                settleTranslation()
                mVelocityTracker?.clear()
                mVelocityTracker?.recycle()
                mVelocityTracker = null
            }
            MotionEvent.ACTION_DOWN -> {
                // A new touch stops any spring-back or fling animation so the page stays under the
                // finger.
                translationXAnimator?.cancel()
                lastX = currentX
                lastY = currentY
            }
        }
        lastX = currentX
        return super.onTouchEvent(ev)
    }


    var maxScale = 1F

    /**
     * Starts at 1; pinching keeps it within [0.5, maxResizeScale].
     */
    var pdfScale: Float = 1F


    var interpolator: DecelerateInterpolator = DecelerateInterpolator(1f)

    /**
     * Serves both as the multiplier on each pinch step and as the upper limit of pdfScale.
     */
    val maxResizeScale = 2.5F


    /**
     * Stops the fling first so it cannot keep driving the translation, then springs from the
     * current translationX over 500 ms.
     */
    fun animateTranslationTo(targetX: Float) {
        stopScroll()
        translationXAnimator?.cancel()
        translationXAnimator = ValueAnimator.ofFloat(
            pdfView.translationX, targetX
        )
        translationXAnimator?.addUpdateListener { animator ->
            updateTranslationOnAnimation(this, targetX, animator)
        }
        translationXAnimator?.duration = 500
        translationXAnimator?.start()
    }

    /**
     * The animator only provides the timing and its own value is only logged. The position comes
     * from the scroller, which this does not stop.
     */
    fun animateTranslationWithDuration(targetX: Float, duration: Long) {
        translationXAnimator?.cancel()
        translationXAnimator = ValueAnimator.ofFloat(
            pdfView.translationX, targetX
        )
        // Each frame follows the scroller's fling position, clamped to the bounds
        translationXAnimator?.addUpdateListener { animator ->
            updateScrollOnAnimation(this, targetX, animator)
        }

        translationXAnimator?.duration = duration
        translationXAnimator?.start()
    }

    private fun updateScrollOnAnimation(
        zoomLayout: ZoomPdfLayout,
        targetX: Float,
        it: ValueAnimator
    ) {
        // Advances the scroller to the current time; it returns false once the fling is done,
        // leaving the last position.
        if (zoomLayout.scroller.computeScrollOffset()) {
            var newTx = zoomLayout.scroller.currX
            if (newTx < rightTranslationX) {
                // Bounds are truncated to Int, so a right bound of -250.6 clamps to -250.
                newTx = rightTranslationX.toInt()
            }
            if (newTx > leftTranslationX) {
                newTx = leftTranslationX.toInt()
            }
            zoomLayout.pdfView.translationX = newTx.toFloat()
        }

        AppConfig.getLogger().e(
            "ResizePdfView",
            "onScaleEnd ValueAnimator   from  ${zoomLayout.translationX}  to  $targetX value : ${it.animatedValue}"
        )
    }

    var horizonScrollView: FrameLayout? = null

    init {
        // Inflates the layout resource identified by ResIdsString.titleId into this view. The
        // frame found by ResIdsLayout.layoutId must exist in it, or the page view is never
        // attached.
        ViewGroup.inflate(context, ResIdsString.titleId, this)
        horizonScrollView = findViewById(ResIdsLayout.layoutId)
        horizonScrollView?.addView(pdfView)
        pdfView.itemAnimator = null
        // Slop and minimum fling velocity come from the system, scaled for screen density.
        val viewConfiguration = ViewConfiguration.get(getContext())
        touchSlop = viewConfiguration.scaledTouchSlop
        minFlingVelocity = viewConfiguration.scaledMinimumFlingVelocity
    }
}
