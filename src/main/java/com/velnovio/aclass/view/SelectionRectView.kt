/*
 * Draws a dashed selection frame around one selected whiteboard item. setSelectDetail stores the
 * item and builds two rects from its bounds with different margins. It then stretches this view
 * over the whole board and triggers a redraw, and onDraw paints the inner rect shifted by imgX and
 * imgY. onTargetRemoved hides the view when the removed item is the current target. A dismiss
 * listener registered in init clears the target and hides the view. The ivTransform icon is
 * created and placed on each selection but is kept GONE.
 */
package com.velnovio.aclass.view

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import java.lang.ref.WeakReference

import com.base.whiteboard.PxxUiDataProvider
import com.genyuan.meeting.R
import com.velnovio.base.utils.DimensionUtils
import com.jalnelia.aclass.CourseSession
import com.jalnelia.aclass.view.media.MediaHelper
import com.jalnelia.aclass.view.whiteboard.WhiteboardItem

class SelectionRectView(board: BoardHost): SelectedViewContainer.SelectedDetailView(board) {
    /**
     * The selected item; onTargetRemoved resets it to null, and the dismiss listener calls clear
     * on it.
     */
    var target: WhiteboardItem? = null
    /**
     * The item bounds after the larger margin in setSelectDetail; imgX, imgY and the icon position
     * come from it.
     */
    var targetRect: Rect? = null

    /**
     * ivTransform按钮位置
     */
    var imgX = 0
    var imgY = 0

    /**
     * 选择框区域
     */
    var dashRect = Rect()
    /**
     * iconWidth, iconPadding and pointWidth are pixel values that init computes from the dp
     * constants in the companion object.
     */
    var iconWidth = 0
    var iconPadding: Int = 0
    var pointWidth=0

    /**
     * Used in pixels, both as the margin around the inner rect and as part of the draw offset in
     * onDraw.
     */
    var dashWidth = 6.0f
    /**
     * Replaced by SelectedViewContainer.createDashPaint on every setSelectDetail call.
     */
    var rectPaint = Paint()
    var ivTransform = ImageView(mBoard.context)

    /**
     * 小图标的布局参数
     */
    private fun createIconParams(): FrameLayout.LayoutParams {
        // The icon is a square whose side is iconWidth + iconPadding.
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.width = iconWidth + iconPadding
        params.height = iconWidth + iconPadding
        return params
    }

    /**
     * 被删除
     */
    override fun onTargetRemoved(item: WhiteboardItem) {
        // Compares ids so that removing some other item leaves the current selection showing.
        if (target != null && target?.id == item.id) {
            target = null
            targetRect = null
            visibility = View.GONE
        }
    }

    /**
     * The dp sizes must be converted before createIconParams runs, because the icon params are
     * built from them.
     */
    init {
        iconWidth =  DimensionUtils.dpToPx(mBoard.context, ICON_WIDTH.toFloat())
        iconPadding =  DimensionUtils.dpToPx(mBoard.context, ICON_PADDING.toFloat())
        pointWidth =  DimensionUtils.dpToPx(mBoard.context, POINT_WIDTH.toFloat())
        ivTransform.layoutParams = createIconParams()
        ivTransform.setPadding(iconPadding, iconPadding, iconPadding, iconPadding)
        addView(ivTransform)
        ivTransform.setImageResource(R.drawable.course_delete_img)
        visibility = View.GONE
        // The provider holds the listener, so the listener reaches the view only through a weak
        // reference and does nothing once the view has been collected.
        val viewRef = WeakReference(this)
        CourseSession.getUiDataProvider()?.addListener(object : PxxUiDataProvider.EmptyListener(){

            override fun onDismiss() {
                val view = viewRef.get() ?: return
                // 清空当前选中
                if (MediaHelper.findContainer(view) != null) {
                    view.target?.let {
                        it.clear()
                        view.visibility = View.GONE
                    }
                }
            }
        })
    }

    /**
     * Both the rect's origin and the draw offset come from values that setSelectDetail fills in,
     * so the frame appears only after an item is selected.
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        //画选择框
        if(dashRect!=null){
            // The frame starts pointWidth / 2 + dashWidth in from the view's corner and has
            // dashRect's size. With pointWidth 20 px and dashWidth 6, a 100 x 50 dashRect becomes
            // the rect (16, 16, 116, 66) before the offset.
            val rect = Rect( pointWidth / 2 + dashWidth.toInt(),  pointWidth / 2 + dashWidth.toInt(),  pointWidth / 2 + dashWidth.toInt() + dashRect.width() ,  pointWidth / 2 + dashWidth.toInt() + dashRect.height())
            rect.offset(imgX, imgY)
            canvas?.drawRect(rect, rectPaint)
        }
    }

    /**
     * 设置选中
     */
    override fun setSelectDetail(item: WhiteboardItem) {
        // With pointWidth 20 px and dashWidth 6, bounds goes to expandRect with a margin of 10 +
        // 12 = 22, and the copy in rect goes with a margin of 6.
        target = item
        val bounds =   item.rect
        val rect = Rect(bounds)
        BoardRectHelper.expandRect(bounds, pointWidth/2 + 2 * dashWidth)
        BoardRectHelper.expandRect(rect, dashWidth)
        targetRect = bounds
        dashRect = rect
        visibility = View.VISIBLE
        // The view is pinned at 0,0 and given the board's size, so the frame and icon are placed
        // in board coordinates.
        x = 0f
        imgX = bounds.left
        y = 0f
        // Subtracts the board's vertical scroll so the frame follows the visible content rather
        // than the unscrolled position.
        imgY = bounds.top - (mBoard as View).scrollY
        // Needs layoutParams to be set already, which means the view must have been added to a
        // parent before an item is selected.
        layoutParams.width = mBoard.boardWidth
        layoutParams.height = mBoard.boardHeight
        rectPaint = SelectedViewContainer.createDashPaint(context)
        // Places the icon at the right edge of the outer bounds, level with its top.
        ivTransform.x = imgX.toFloat() + bounds.width()
        ivTransform.y = imgY.toFloat()
        ivTransform.visibility = View.GONE
        // Turns on onDraw for this container, which added a child view in init.
        setWillNotDraw(false)
        postInvalidate()
    }

    companion object {
        private const val ICON_WIDTH = 18
        private const val ICON_PADDING = 4
        private const val  POINT_WIDTH= 10

    }
}
