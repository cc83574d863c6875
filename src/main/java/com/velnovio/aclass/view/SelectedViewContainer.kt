/*
 * Hosts the selection overlay for a whiteboard board. It owns one detail view for layer-0 items
 * and one for layer-1 items, shows whichever matches the selected item's layer, and remembers the
 * single selected item. Selection changes arrive through setSelectDetail, removeSelection,
 * removeTargetById and hideAll, and the removal paths call the matching detail view's
 * onTargetRemoved before hiding it. A forever-observer on the course session's member data clears
 * the selection when the local member's record is online but not enabled, and release must be
 * called to detach it.
 */
package com.velnovio.aclass.view

import android.content.Context
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Observer
import com.base.getCourseSession
import com.genyuan.meeting.R
import com.velnovio.base.utils.DimensionUtils
import com.jalnelia.aclass.view.whiteboard.WhiteboardItem
import com.velnovio.data_module.enitiy.CourseMember

class SelectedViewContainer(val mBoard: BoardHost) : FrameLayout(mBoard.context) {

    private var selectedTarget: WhiteboardItem? = null

    lateinit var shapeSelectedUIView: ShapeSelectedView

    lateinit var mediaSelectedUIView: SelectionRectView

    /**
     * Shared dashed-outline paint: dashes and gaps are both 4dp long, stroked 4px wide in the grey
     * selection colour.
     */
    companion object DashPaintFactory {
        fun createDashPaint(context: Context): Paint {
            val padding = DimensionUtils.dipToPxStatic(4F).toFloat()
            val pathEffect = DashPathEffect(floatArrayOf(padding, padding), 0f)

            return Paint().apply {
                this.pathEffect = pathEffect
                style = Paint.Style.STROKE
                color = context.resources.getColor(R.color.color_cccccc)
                strokeWidth = 4f
            }
        }
    }

    abstract class SelectedDetailView(open val mBoard: BoardHost) : FrameLayout(mBoard.context) {
        abstract fun setSelectDetail(e: WhiteboardItem)
        abstract fun onTargetRemoved(e: WhiteboardItem)
    }

    /**
     * Unlike removeSelection, this does nothing unless the remembered item has this id; only then
     * does it notify and hide that item's detail view and forget the selection.
     */
    fun removeTargetById(id: Long) {
        val target = selectedTarget
        target?.let {
            if(it.id == id) {
                val targetView = findViewFor(it)
                targetView?.let { view ->
                    view.onTargetRemoved(it)
                    view.visibility = View.GONE
                }
                selectedTarget = null
            }
        }
    }

    /**
     * Hides the detail view for e's layer even when e is not the remembered item; the remembered
     * item is cleared only on an id match.
     */
    fun removeSelection(e: WhiteboardItem) {
        val target = selectedTarget
        target?.let {
            if(it.id == e.id) {
                selectedTarget = null
            }
        }
        val targetView = findViewFor(e)
        targetView?.let {
            it.onTargetRemoved(e)
            it.visibility = View.GONE
        }
    }

    /**
     * Reacts only to the member record whose uid is the local user's; such a record that is online
     * but not enabled drops the current selection.
     */
    var observer: Observer<CourseMember?> = Observer {
        if(it != null) {
            if(it.uid == getCourseSession().selfUid && !it.shouldEnable() && it.isOnline()) {
                selectedTarget?.also {
                    removeSelection(it)
                }
            }
        }
    }

    init {
        shapeSelectedUIView = ShapeSelectedView(mBoard)
        addView(shapeSelectedUIView)
        shapeSelectedUIView.visibility = View.GONE

        mediaSelectedUIView = SelectionRectView(mBoard)
        addView(mediaSelectedUIView)
        mediaSelectedUIView.visibility = View.GONE

        // observeForever keeps this observer, and through it this container, registered until
        // release removes it.
        getCourseSession().memberLiveData.observeForever(observer)
    }

    /**
     * Layer 0 maps to the rect view and layer 1 to the shape view; any other layer has no detail
     * view, so callers skip it.
     */
    fun findViewFor(e: WhiteboardItem): SelectedDetailView? {
        return when (e.layer) {
            0 -> {
                mediaSelectedUIView
            }
            1 -> {
                shapeSelectedUIView
            }
            else -> {
                null
            }
        }
    }

    /**
     * Both views are hidden first, so removeSelection here only has to notify the detail view and
     * clear the target.
     */
    fun hideAll() {
        shapeSelectedUIView.visibility = View.GONE
        mediaSelectedUIView.visibility = View.GONE
        selectedTarget?.also {
            removeSelection(it)
        }
        selectedTarget = null
    }

    /**
     * Pins the container at the board's current vertical scroll offset and sizes it to the whole
     * board; layoutParams must already exist, so the container has to be attached to a parent
     * before this runs.
     */
    fun setSelectDetail(e: WhiteboardItem) {
        selectedTarget = e
        x = 0F
        y = (mBoard as View).scrollY.toFloat()
        layoutParams.width = mBoard.boardWidth
        layoutParams.height = mBoard.boardHeight

        val targetView = findViewFor(e)
        targetView?.also {
            it.visibility = View.VISIBLE
            it.setSelectDetail(e)
        }
        requestLayout()
    }

    fun release() {
        getCourseSession().memberLiveData.removeObserver(observer)
    }
}
