/*
 * Draws the selection frame for one whiteboard item and lets the user resize it by dragging
 * handles. setSelectDetail stores the item, derives the dashed frame and icon positions from the
 * item's rect and the board scroll, and sizes this view to the whole board. onDraw then paints the
 * frame and recomputes the eight handle rects that onTouchEvent hit-tests. A down on a handle
 * starts a scale, each move feeds the finger delta, converted to board coordinates, into
 * scaleByOffset, and the resized bounds loop back into setSelectDetail until up or cancel ends the
 * gesture.
 */
package com.velnovio.aclass.view

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.base.whiteboard.PxxUiDataProvider
import com.genyuan.meeting.R
import com.velnovio.base.utils.DimensionUtils
import com.velnovio.proxy.AppConfig
import com.jalnelia.aclass.writingpen.CoordConverter
import com.jalnelia.aclass.uiDataProvider
import com.velnovio.aclass.view.SelectedViewContainer.SelectedDetailView
import com.jalnelia.aclass.view.media.MediaHelper
import com.jalnelia.aclass.view.whiteboard.Boundable
import com.jalnelia.aclass.view.whiteboard.WhiteboardItem
import java.lang.ref.WeakReference
import kotlin.math.abs

class ShapeSelectedView(board: BoardHost) : SelectedDetailView(board) {

    var target: WhiteboardItem? = null

    var dashRect = Rect()
    var targetRect: Rect? = null
    var iconWidth = resources.getDimension(R.dimen.dp_24).toInt()
    var iconPadding = resources.getDimension(R.dimen.dp_4).toInt()
    /**
     * True from a down on a handle until up or cancel; while true, onTouchEvent consumes every
     * event.
     */
    var beginScale = false
    /**
     * Position of the previous touch event, updated after each event so every move delivers only
     * the delta since the last one.
     */
    var lastX = 0f
    var lastY = 0f
    /**
     * Top-left of the expanded selection rect in this view's coordinates; the top has the board
     * scroll subtracted.
     */
    var imgX: Int = 0
    var imgY: Int = 0
    /**
     * Minimum width and height a scale may produce, in converted board units; 0 means not computed
     * yet, and scaleByOffset fills it on first use.
     */
    var minSize = 0
    var board = board

    var ivDelete = ImageView(mBoard.context)
    var ivTransform = ImageView(mBoard.context)

    var pointWidth = resources.getDimension(R.dimen.dp_10).toInt()
    var dashWidth = 6f;

    /**
     * Handle rects in the order top-left, top-right, bottom-right, bottom-left, left-middle,
     * top-middle, right-middle, bottom-middle; drawSelection rewrites them on each draw and
     * scaleByOffset picks its pivot by this index.
     */
    var scalePointArray = arrayOf(Rect(), Rect(), Rect(), Rect(), Rect(), Rect(), Rect(), Rect())

    lateinit var dashPaint: Paint
    lateinit var rectPaint: Paint
    lateinit var fillPaint: Paint

    init {
        dashPaint = SelectedViewContainer.createDashPaint(context)
        rectPaint = Paint()
        rectPaint.style = Paint.Style.STROKE
        rectPaint.color = context.resources.getColor(R.color.color_cccccc)
        rectPaint.strokeWidth = dashWidth
        fillPaint = Paint()
        fillPaint.style = Paint.Style.FILL
        fillPaint.color = Color.WHITE
        setWillNotDraw(false)
        ivDelete.layoutParams = createLayoutParams()
        ivDelete.setPadding(iconPadding, iconPadding, iconPadding, iconPadding)
        addView(ivDelete)
        ivTransform.layoutParams = createLayoutParams()
        ivTransform.setPadding(iconPadding, iconPadding, iconPadding, iconPadding)
        addView(ivTransform)
        ivTransform.setImageResource(R.drawable.svg_classroom_courseware_btn_rotate)
        ivDelete.setImageResource(R.drawable.course_delete_img)
        setVisibility(View.GONE)

        ivDelete.setOnClickListener {
            // Both icon actions run only when MediaHelper finds a host for this view and a target
            // is set.
            if (MediaHelper.findHost(this@ShapeSelectedView) != null) {
                val t = this@ShapeSelectedView.target
                if (t != null) {
                    t.clear()
                    setVisibility(View.GONE)
                }
            }
        }

        ivTransform.setOnClickListener {
            if (MediaHelper.findHost(this@ShapeSelectedView) != null) {
                val t = this@ShapeSelectedView.target
                if (t != null) {
                    // After setScale(0f) the frame is rebuilt from the item's updated rect and the
                    // parent is redrawn.
                    t.setScale(0f)
                    setSelectDetail(t)
                    (parent as View).invalidate()
                }
            }
        }

        // The listener holds only a weak reference, so registering with the provider does not keep
        // this view alive; once the view is collected the callback returns early.
        val viewRef = WeakReference(this)
        uiDataProvider?.addListener(object : PxxUiDataProvider.EmptyListener() {
            override fun onDismiss() {
                val view = viewRef.get() ?: return
                val t = view.target
                if (t != null) {
                    t.clear()
                    view.setVisibility(View.GONE)
                }
            }
        })

    }

    /**
     * Each icon is a square iconWidth + iconPadding on a side, with iconPadding inset on every
     * edge.
     */
    private fun createLayoutParams(): FrameLayout.LayoutParams {
        var params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        params.width = iconWidth + iconPadding
        params.height = iconWidth + iconPadding
        return params
    }

    /**
     * Square of side 2 * iconWidth centred on (left, top); callers pass pointWidth / 2, so each
     * handle is pointWidth wide.
     */
    private fun createHandleRect(left: Int, top: Int, iconWidth: Int): Rect {
        val rect = Rect()
        rect.left = left - iconWidth
        rect.top = top - iconWidth
        rect.right = left + iconWidth
        rect.bottom = top + iconWidth
        return rect
    }

    /**
     * Removals of any other item are ignored, so they do not hide the current selection.
     */
    override fun onTargetRemoved(e: WhiteboardItem) {
        val target = target
        target?.let {
            if (target.id == e.id) {
                this.target = null
                setVisibility(View.GONE)
            }
        }
    }

    fun drawSelection(canvas: Canvas?) {
        if (canvas != null) {
            val rect = dashRect
            // Example: with pointWidth 20 and dashWidth 6, margin is 16; a 100x50 dashRect with
            // imgX 200 and imgY 30 gives outline (216, 46, 316, 96), and the top-left handle spans
            // (206, 36) to (226, 56).
            val margin = pointWidth / 2 + dashWidth.toInt()
            val outline = Rect(
                margin,
                margin,
                margin + rect.width(), margin + rect.height()
            )
            outline.offset(imgX, imgY)
            canvas.drawRect(outline, dashPaint)

            scalePointArray[0] =
                createHandleRect(outline.left, outline.top, pointWidth / 2) /*左上*/
            scalePointArray[1] = createHandleRect(outline.right, outline.top, pointWidth / 2) /*右上*/
            scalePointArray[2] =
                createHandleRect(outline.right, outline.bottom, pointWidth / 2) /*右下*/
            scalePointArray[3] = createHandleRect(outline.left, outline.bottom, pointWidth / 2) /*左下*/
            scalePointArray[4] =
                createHandleRect(outline.left, outline.top + outline.height() / 2, pointWidth / 2)/*左中*/
            scalePointArray[5] =
                createHandleRect(outline.left + outline.width() / 2, outline.top, pointWidth / 2)/*上中*/
            scalePointArray[6] =
                createHandleRect(outline.right, outline.top + outline.height() / 2, pointWidth / 2)/*右中*/
            scalePointArray[7] =
                createHandleRect(outline.left + outline.width() / 2, outline.bottom, pointWidth / 2)/*下中*/

            // Each handle is filled white and then outlined, so it covers the dashed line beneath
            // it.
            getScalePoint().forEach {
                canvas.drawRect(it, fillPaint) //绘制填充
                canvas.drawRect(it, rectPaint) //绘制边框
            }
            invalidate()
        }
    }

    /**
     * Items with objectType == 2 get only the four corner handles. With no target the array is empty,
     * so no touch can start a scale.
     */
    fun getScalePoint(): Array<Rect> {
        return target?.let {
            if (it.type == 2) {
                scalePointArray.slice(0..3).toTypedArray()
            } else {
                scalePointArray
            }
        } ?: emptyArray()
    }

    /**
     * Index into scalePointArray of the handle being dragged; set on down and null after up or
     * cancel.
     */
    private var activeHandle: Int? = 0

    // Scales the target around the point opposite the dragged handle
    fun scaleByOffset(offsetX: Int, offsetY: Int) {
        val oldBoundable = target as Boundable
        val boundable = target as Boundable
        val rectF = RectF(boundable.bounds)
        var scaleMatrix = Matrix()

        // dx and dy are signed so that dragging away from the pivot is positive: left and top
        // handles negate the raw offset, and middle handles zero the other axis so its factor
        // stays 1.
        val dx: Int
        val dy: Int
        var point: PointF
        if (activeHandle == 2) {
            /**右下 */
            dx = offsetX
            dy = offsetY
            point = PointF(rectF.left, rectF.top)
        } else if (activeHandle == 3) {
            /**左下*/
            dx = -offsetX
            dy = offsetY
            point = PointF(rectF.right, rectF.top)
        } else if (activeHandle == 0) {
            /**左上*/
            dx = -offsetX
            dy = -offsetY
            point = PointF(rectF.right, rectF.bottom)
        } else if (activeHandle == 1) {
            /**右上*/
            dx = offsetX
            dy = -offsetY
            point = PointF(rectF.left, rectF.bottom)

        } else if (activeHandle == 4) {
            /**左中*/
            dx = -offsetX
            dy = 0
            point = PointF(rectF.right, rectF.top + rectF.height() / 2)

        } else if (activeHandle == 5) {
            /**上中*/
            dx = 0
            dy = -offsetY
            point = PointF(rectF.left + rectF.width() / 2, rectF.bottom)

        } else if (activeHandle == 6) {
            /**右中*/
            dx = offsetX
            dy = 0
            point = PointF(rectF.left, rectF.top + rectF.height() / 2)

        } else if (activeHandle == 7) {
            /**下中*/
            dx = 0
            dy = offsetY
            point = PointF(rectF.left + rectF.width() / 2, rectF.top)

        } else {
            dx = offsetX
            dy = offsetY
            point = PointF(rectF.left, rectF.top)
        }

        // Each factor is new size over old size: a width of 100 dragged 20 outward gives sx = 120
        // / 100 = 1.2.
        var sx = (dx + rectF.width()) / rectF.width()
        var sy = (dy + rectF.height()) / rectF.height()

        // Corner handles keep the aspect ratio by using whichever factor departs further from 1
        // for both axes; sx 1.2 and sy 0.9 give 1.2 for both.
        if (activeHandle != null && activeHandle in 0..3) {
            sx = if (abs(1 - sx) >= abs(1 - sy)) {
                sx
            } else {
                sy
            }
            sy = sx

        }
        AppConfig.logSink.d("ImageSelectedView", "sx: $sx   sy:$sy  offsetx: $dx offsetY: $dy")

        // Scaling about the pivot keeps that point fixed, so the edge or corner opposite the
        // handle stays in place.
        scaleMatrix.setScale(sx, sy, point.x, point.y)

        AppConfig.logSink.d(
            "ImageSelectedView",
            "sx: $sx   sy:$sy  point.x: ${point.x} point.y: ${point.y}"
        )
        AppConfig.logSink.d("ImageSelectedView", "before map rectF: $rectF")


        scaleMatrix.mapRect(rectF)

        // 20dp is converted by the same CoordConverter used for the touch offsets, then cached.
        if (minSize == 0) {
            val gap = DimensionUtils.dpToPx(mBoard.context, 20f)
            minSize =
                CoordConverter.localToStdX(mBoard.boardWidth, gap)
        }
        AppConfig.logSink.d("ImageSelectedView", "after map rectF: $rectF")
        // A scale that would make either side smaller than minSize is dropped, leaving the bounds
        // unchanged for this move.
        if (rectF.width() >= minSize && rectF.height() >= minSize) {
            boundable.bounds = rectF
            target?.also {
                // The frame is then rebuilt from the new bounds through setSelectDetail.
                boundable.reset()
                setSelectDetail(it)
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        drawSelection(canvas)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Each handle is hit-tested with dashWidth pixels of extra margin on every side;
                // if several match, the last matching index wins.
                getScalePoint().forEachIndexed { index, rect ->

                    val slop = dashWidth.toInt()
                    val hitRect = Rect(
                        rect.left - slop,
                        rect.top - slop,
                        rect.right + slop,
                        rect.bottom + slop
                    )
                    if (hitRect.contains(
                            event.x.toInt(),
                            event.y.toInt()
                        )
                    ) {
                        beginScale = true
                        activeHandle = index
                    }
                }
            }
            MotionEvent.ACTION_MOVE -> {
                // Deltas are measured from the previous event's position and converted to board
                // coordinates before scaling.
                val offsetX =
                    CoordConverter.localToStdX(
                        mBoard.boardWidth,
                        (event.x - lastX).toInt()
                    )
                val offsetY =
                    CoordConverter.localToStdY(
                        mBoard.boardHeight,
                        (event.y - lastY).toInt()
                    )
                val target = target
                // Moves scale only when the down landed on a handle and the target has bounds.
                if (beginScale && target is Boundable) {
                    scaleByOffset(offsetX, offsetY)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                beginScale = false
                activeHandle = null
            }
        }
        // Stored for every event type, so the first move measures from the down position.
        lastX = event.x
        lastY = event.y
        // While scaling, events are consumed so the gesture stays in this view; otherwise default
        // View handling applies.
        if (beginScale) {
            return true
        }
        return super.onTouchEvent(event)
    }

    override fun setSelectDetail(e: WhiteboardItem) {
        this.target = e
        var rect = e.rect
        val rectF = Rect(rect)
        // The item's rect is grown by half a handle plus two dash widths to place the frame and
        // icons, while a copy grown by one dash width becomes the dashed frame; drawSelection's
        // margin of pointWidth / 2 + dashWidth offsets the frame from imgX accordingly.
        BoardRectHelper.expandRect(rect, pointWidth / 2 + 2 * dashWidth)
        BoardRectHelper.expandRect(rectF, dashWidth)
        dashRect = rectF
        targetRect = rect
        setVisibility(View.VISIBLE)
        // The view stays at the board origin and covers the whole board, so the frame is placed by
        // imgX and imgY inside it rather than by moving the view.
        setX(0f)
        imgX = rect.left
        setY(0f)
        // Scroll is subtracted because the container holding this view is already placed at the
        // board's scrollY.
        imgY = rect.top - (mBoard as View).scrollY
        getLayoutParams().width = mBoard.boardWidth
        getLayoutParams().height = mBoard.boardHeight
        // The transform icon sits just right of the expanded rect, one handle width below its top.
        ivTransform.setX(imgX.toFloat() + rect.width())
        ivTransform.setY(imgY.toFloat() + pointWidth)
        ivDelete.visibility = View.GONE
        // The transform icon shows only for objectType == 2 items. The delete icon is always hidden
        // here.
        if (e.type == 2) {
            ivTransform.visibility = this@ShapeSelectedView.visibility
        } else {
            ivTransform.visibility = View.GONE
        }
    }
}
